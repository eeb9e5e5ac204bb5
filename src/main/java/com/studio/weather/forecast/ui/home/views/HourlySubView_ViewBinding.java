/*
 * Connects an HourlySubView to its inflated layout. The constructor looks up the RecyclerView and
 * the LineView by id, assigns them to the view's fields, and wires the rl_more view to
 * onShowHourlyDetail through a debouncing click listener. unbind reverses this once, clearing
 * those fields and the click listener.
 */
package com.studio.weather.forecast.ui.home.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.custom.chart.LineView;

public class HourlySubView_ViewBinding implements Unbinder {
  private HourlySubView target;

  /**
   * Kept so that unbind can remove the click listener installed on it.
   */
  private View viewMore;

  public HourlySubView_ViewBinding(final HourlySubView target, View source) {
    this.target = target;

    View view;
    target.rvHourlyWeatherAddress = Utils.findRequiredViewAsType(source, R.id.rv_hour_weather_address, "field 'rvHourlyWeatherAddress'", RecyclerView.class);
    target.lineChartView = Utils.findRequiredViewAsType(source, R.id.chart_hourly, "field 'lineChartView'", LineView.class);
    // findRequiredView throws if the id is missing from source, and names the bound method in its
    // message.
    view = Utils.findRequiredView(source, R.id.rl_more, "method 'onShowHourlyDetail'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowHourlyDetail();
      }
    });
  }

  @Override
  public void unbind() {
    HourlySubView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHourlyWeatherAddress = null;
    target.lineChartView = null;

    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
