/*
 * Connects the views of one hourly row to its holder's fields and clears them again. The
 * constructor looks each view up by id under the row's root and casts it to the field's type.
 * Unbind nulls every field and drops the holder, so a second unbind throws.
 */
package com.studio.weather.forecast.ui.home.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class HourlyItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HourlyItemAdapter.ViewHolder target;

  public HourlyItemAdapter$ViewHolder_ViewBinding(HourlyItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent from the row
    // layout or the view has another type.
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
    target.tvHourUnit = Utils.findRequiredViewAsType(source, R.id.tv_hour_unit, "field 'tvHourUnit'", TextView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
    target.tvTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tvTemperatureUnit'", TextView.class);
    target.ivSummary = Utils.findRequiredViewAsType(source, R.id.iv_summary, "field 'ivSummary'", ImageView.class);
  }

  @Override
  public void unbind() {
    HourlyItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHour = null;
    target.tvHourUnit = null;
    target.tvTemperature = null;
    target.tvTemperatureUnit = null;
    target.ivSummary = null;
  }
}
