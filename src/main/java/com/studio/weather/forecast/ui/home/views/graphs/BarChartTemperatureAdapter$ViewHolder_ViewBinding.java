/*
 * Connects the views of one bar-chart column to its holder's fields and clears them again. The
 * constructor finds each view by id under the column's root and casts it to the field's type,
 * failing with an exception naming the field if one is missing. Unbind nulls the fields and drops
 * the holder, so calling it twice throws.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

import me.grantland.widget.AutofitTextView;

public class BarChartTemperatureAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BarChartTemperatureAdapter.ViewHolder target;

  public BarChartTemperatureAdapter$ViewHolder_ViewBinding(
      BarChartTemperatureAdapter.ViewHolder target, View source) {
    this.target = target;

    target.lnlItemBarChart = Utils.findRequiredViewAsType(source, R.id.lnl_item_bar_chart, "field 'lnlItemBarChart'", LinearLayout.class);
    target.tvTempMax = Utils.findRequiredViewAsType(source, R.id.tv_temp_max, "field 'tvTempMax'", AutofitTextView.class);
    target.tvTempMin = Utils.findRequiredViewAsType(source, R.id.tv_temp_min, "field 'tvTempMin'", AutofitTextView.class);
    // The bar image's id differs from its field name, ivChart.
    target.ivChart = Utils.findRequiredViewAsType(source, R.id.iv_chart_item_daily, "field 'ivChart'", ImageView.class);
  }

  @Override
  public void unbind() {
    BarChartTemperatureAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnlItemBarChart = null;
    target.tvTempMax = null;
    target.tvTempMin = null;
    target.ivChart = null;
  }
}
