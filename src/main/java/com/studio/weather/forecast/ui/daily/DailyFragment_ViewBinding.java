/*
 * Binds DailyFragment's views by id into its fields and routes clicks on fragment_container to
 * fakeClick through a DebouncingOnClickListener. The container view is kept so unbind can detach
 * that listener. unbind nulls the fields and the listener, and a second call throws.
 */
package com.studio.weather.forecast.ui.daily;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class DailyFragment_ViewBinding implements Unbinder {
  private DailyFragment target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View fragmentContainerView;

  public DailyFragment_ViewBinding(final DailyFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background_hourly, "field 'ivBackground'", ImageView.class);
    target.rvHourlyDaily = Utils.findRequiredViewAsType(source, R.id.rv_hourly_daily, "field 'rvHourlyDaily'", RecyclerView.class);
    target.tvHourlyByTime = Utils.findRequiredViewAsType(source, R.id.tv_hourly_by_time, "field 'tvHourlyByTime'", TextView.class);
    target.tvAlphaOverlay = Utils.findRequiredViewAsType(source, R.id.tv_alpha_overlay, "field 'tvAlphaOverlay'", TextView.class);
    fragmentContainerView = Utils.findRequiredView(source, R.id.fragment_container, "method 'fakeClick'");
    // ButterKnife's debouncing listener drops clicks that arrive before the previous click has
    // been handled.
    fragmentContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    DailyFragment target = this.target;
    // A repeated unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivBackground = null;
    target.rvHourlyDaily = null;
    target.tvHourlyByTime = null;
    target.tvAlphaOverlay = null;

    // Removing the listener stops the container view from keeping a reference to the fragment.
    fragmentContainerView.setOnClickListener(null);
    fragmentContainerView = null;
  }
}
