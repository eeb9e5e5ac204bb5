/*
 * Binds the lineChart view from the fragment's layout into WeatherLineChartFragment and nulls it
 * on unbind. A missing or differently typed view makes the lookup throw. Unbinding twice throws
 * IllegalStateException because the first call clears the target.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.realtime.weatherforecast.radarweather.R;

public class WeatherLineChartFragment_ViewBinding implements Unbinder {
  private WeatherLineChartFragment target;

  public WeatherLineChartFragment_ViewBinding(WeatherLineChartFragment target, View source) {
    this.target = target;

    target.lineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'lineChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    WeatherLineChartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineChart = null;
  }
}
