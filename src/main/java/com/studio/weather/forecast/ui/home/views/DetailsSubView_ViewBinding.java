/*
 * Binds each of DetailsSubView's twenty @BindView fields to the view with the matching id in the
 * inflated layout, and clears all twenty on unbind. The address and context fields are left alone,
 * so an unbound subview still remembers its last address. Unlike the daily binding it attaches no
 * listeners, so unbind has only fields to clear. Because setDataForViews returns when tvTimeUnit
 * is null, clearing the fields keeps later settings events away from the released views.
 */
package com.studio.weather.forecast.ui.home.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

import me.grantland.widget.AutofitTextView;

public class DetailsSubView_ViewBinding implements Unbinder {
    private DetailsSubView target;

    public DetailsSubView_ViewBinding(DetailsSubView target, View source) {
        // Kept so unbind can reach the fields; it also records whether the bindings are still
        // live.
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, so a
        // layout lacking any of these views fails at bind time rather than later during drawing.
        target.tvSunrise = Utils.findRequiredViewAsType(source, R.id.tv_sunrise, "field 'tvSunrise'", AutofitTextView.class);
        target.tvSunset = Utils.findRequiredViewAsType(source, R.id.tv_sunset, "field 'tvSunset'", AutofitTextView.class);
        target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'tvHumidity'", TextView.class);
        target.tvCloudCover = Utils.findRequiredViewAsType(source, R.id.tv_cloud_cover, "field 'tvCloudCover'", TextView.class);
        target.tvChanceOfRain = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
        target.tvDewPoint = Utils.findRequiredViewAsType(source, R.id.tv_dew_point, "field 'tvDewPoint'", TextView.class);
        target.tvOzone = Utils.findRequiredViewAsType(source, R.id.tv_ozone, "field 'tvOzone'", TextView.class);
        target.tvUvIndex = Utils.findRequiredViewAsType(source, R.id.tv_uv_index, "field 'tvUvIndex'", TextView.class);

        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", AutofitTextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvTimeUnit = Utils.findRequiredViewAsType(source, R.id.tv_time_unit, "field 'tvTimeUnit'", AutofitTextView.class);
        target.ivSummary = Utils.findRequiredViewAsType(source, R.id.iv_summary, "field 'ivSummary'", ImageView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
        target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
        target.tvDegrees = Utils.findRequiredViewAsType(source, R.id.tv_degrees, "field 'tvDegrees'", TextView.class);
        target.tvTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tvTemperatureUnit'", TextView.class);
        target.ivTempHigh = Utils.findRequiredViewAsType(source, R.id.iv_temp_high, "field 'ivTempHigh'", ImageView.class);
        target.tvTemperatureMax = Utils.findRequiredViewAsType(source, R.id.tv_temperature_max, "field 'tvTemperatureMax'", TextView.class);
        target.ivTempMin = Utils.findRequiredViewAsType(source, R.id.iv_temp_min, "field 'ivTempMin'", ImageView.class);
        target.tvTemperatureMin = Utils.findRequiredViewAsType(source, R.id.tv_temperature_min, "field 'tvTemperatureMin'", TextView.class);
    }

    @Override
    public void unbind() {
        DetailsSubView target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSunrise = null;
        target.tvSunset = null;
        target.tvHumidity = null;
        target.tvCloudCover = null;
        target.tvChanceOfRain = null;
        target.tvDewPoint = null;
        target.tvOzone = null;
        target.tvUvIndex = null;

        target.tvDate = null;
        target.tvTime = null;
        target.tvTimeUnit = null;
        target.ivSummary = null;
        target.tvSummary = null;
        target.tvTemperature = null;
        target.tvDegrees = null;
        target.tvTemperatureUnit = null;
        target.ivTempHigh = null;
        target.tvTemperatureMax = null;
        target.ivTempMin = null;
        target.tvTemperatureMin = null;
    }
}
