/*
 * Fills the four views of a BarChartDailyItem.ViewHolder from its item layout: two temperature
 * texts, the bar image and the container around them. Each lookup throws if the id is absent or
 * the view has another type. unbind sets target to null before clearing all four fields, so a
 * second call throws.
 */
package com.studio.weather.forecast.ui.home.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class BarChartDailyItem$ViewHolder_ViewBinding implements Unbinder {
  private BarChartDailyItem.ViewHolder target;

  public BarChartDailyItem$ViewHolder_ViewBinding(BarChartDailyItem.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTempMax = Utils.findRequiredViewAsType(source, R.id.tv_temp_max, "field 'tvTempMax'", TextView.class);
    target.ivChartItemDaily = Utils.findRequiredViewAsType(source, R.id.iv_chart_item_daily, "field 'ivChartItemDaily'", ImageView.class);
    target.tvTempMin = Utils.findRequiredViewAsType(source, R.id.tv_temp_min, "field 'tvTempMin'", TextView.class);
    target.llContainerChartDaily = Utils.findRequiredViewAsType(source, R.id.ll_container_chart_daily, "field 'llContainerChartDaily'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BarChartDailyItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTempMax = null;
    target.ivChartItemDaily = null;
    target.tvTempMin = null;
    target.llContainerChartDaily = null;
  }
}
