/*
 * Binds the date text and the summary icon of a DailyItemAdapter.ViewHolder from its item layout
 * into the holder's fields. Lookups throw when an id is missing or the view has another type.
 * unbind clears both fields once and throws IllegalStateException if called again.
 */
package com.studio.weather.forecast.ui.home.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class DailyItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DailyItemAdapter.ViewHolder target;

  public DailyItemAdapter$ViewHolder_ViewBinding(DailyItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvDailyDate = Utils.findRequiredViewAsType(source, R.id.tv_daily_date, "field 'tvDailyDate'", TextView.class);
    target.ivSummary = Utils.findRequiredViewAsType(source, R.id.iv_summary, "field 'ivSummary'", ImageView.class);
  }

  @Override
  public void unbind() {
    DailyItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDailyDate = null;
    target.ivSummary = null;
  }
}
