/*
 * Binds the tv_day TextView from an inflated day row into a WeatherDailyAdapter.ViewHolder and
 * nulls it on unbind. The lookup throws if the row lacks that view. A second unbind throws
 * IllegalStateException because the first one clears the target.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class WeatherDailyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WeatherDailyAdapter.ViewHolder target;

  public WeatherDailyAdapter$ViewHolder_ViewBinding(WeatherDailyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
  }

  @Override
  public void unbind() {
    WeatherDailyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDay = null;
  }
}
