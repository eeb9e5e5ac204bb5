/*
 * Binds the hourly screen's four views into a HourlyFragment and routes container clicks to its
 * empty handler; unbind clears both. Each lookup is required, so a layout missing any of these ids
 * throws while binding.
 */
package com.studio.weather.forecast.ui.hourly;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class HourlyFragment_ViewBinding implements Unbinder {
  private HourlyFragment target;

  /**
   * Kept only so unbind can detach its listener.
   */
  private View fragmentContainerView;

  public HourlyFragment_ViewBinding(final HourlyFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background_hourly, "field 'ivBackground'", ImageView.class);
    target.rvHourlyDaily = Utils.findRequiredViewAsType(source, R.id.rv_hourly_daily, "field 'rvHourlyDaily'", RecyclerView.class);
    target.tvHourlyByTime = Utils.findRequiredViewAsType(source, R.id.tv_hourly_by_time, "field 'tvHourlyByTime'", TextView.class);
    fragmentContainerView = Utils.findRequiredView(source, R.id.fragment_container, "method 'fakeClick'");
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one.
    fragmentContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    HourlyFragment target = this.target;
    // Unbind may run once only. The line below nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivBackground = null;
    target.rvHourlyDaily = null;
    target.tvHourlyByTime = null;

    fragmentContainerView.setOnClickListener(null);
    fragmentContainerView = null;
  }
}
