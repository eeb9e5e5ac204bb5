/*
 * Connects the fragment's bar chart list, day list and chart container to its fields, and clears
 * them again. Each view is found by id under the fragment's root and cast to its field type,
 * failing with an exception that names the field. Unbind nulls the fields and releases the
 * fragment, and it throws if called twice.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class BarChartTemperatureFragment_ViewBinding implements Unbinder {
  private BarChartTemperatureFragment target;

  public BarChartTemperatureFragment_ViewBinding(BarChartTemperatureFragment target,
      View source) {
    this.target = target;

    target.rvGraphTemperature = Utils.findRequiredViewAsType(source, R.id.rvGraphTemperature, "field 'rvGraphTemperature'", RecyclerView.class);
    target.rvDay = Utils.findRequiredViewAsType(source, R.id.rvDay, "field 'rvDay'", RecyclerView.class);
    target.lnlBarChart = Utils.findRequiredViewAsType(source, R.id.lnl_bar_chart, "field 'lnlBarChart'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BarChartTemperatureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGraphTemperature = null;
    target.rvDay = null;
    target.lnlBarChart = null;
  }
}
