/*
 * Binds the WindView with id wind_view from an inflated layout into WindPressureSubView.windView,
 * and unbind clears that field once. findRequiredViewAsType throws if the view is missing or of
 * another type, and a second unbind throws IllegalStateException.
 */
package com.studio.weather.forecast.ui.home.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ahmadnemati.wind.WindView;
import com.realtime.weatherforecast.radarweather.R;

public class WindPressureSubView_ViewBinding implements Unbinder {
  private WindPressureSubView target;

  public WindPressureSubView_ViewBinding(WindPressureSubView target, View source) {
    this.target = target;

    target.windView = Utils.findRequiredViewAsType(source, R.id.wind_view, "field 'windView'", WindView.class);
  }

  @Override
  public void unbind() {
    WindPressureSubView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.windView = null;
  }
}
