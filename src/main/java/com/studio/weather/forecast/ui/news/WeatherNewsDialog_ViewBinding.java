/*
 * Connects WeatherNewsDialog's view fields to the views of an inflated layout and sends clicks on
 * four views to the dialog's handler methods. The constructor looks up each view by id, checks its
 * type, and fails if a required view is absent. unbind clears those fields and listeners once,
 * releasing the view tree; a second call throws.
 */
package com.studio.weather.forecast.ui.news;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class WeatherNewsDialog_ViewBinding implements Unbinder {
    /**
     * Holds the dialog until unbind, and its being null marks the bindings as cleared.
     */
    private WeatherNewsDialog target;

    /**
     * The four views that carry click listeners are kept so unbind can remove the listeners.
     */
    private View viewBackground;
    private View viewGotIt;
    private View viewLinkAppSettings;
    private View viewMoreDetails;

    /**
     * Lookups run on source, the view passed to ButterKnife.bind in showDialog, and each field is
     * assigned before the dialog uses it.
     */
    public WeatherNewsDialog_ViewBinding(final WeatherNewsDialog target, View source) {
        this.target = target;

        View view;
        // This view is both a field and a click target, so it is fetched once untyped, then cast
        // for the field and given a listener.
        view = Utils.findRequiredView(source, R.id.iv_background_weather_news, "field 'ivBackgroundWeatherNews' and method 'onClickContainer'");
        target.ivBackgroundWeatherNews = Utils.castView(view, R.id.iv_background_weather_news, "field 'ivBackgroundWeatherNews'", ImageView.class);
        viewBackground = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap reaches onClickContainer
        // once and advances its counter by one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContainer();
            }
        });
        target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvHour = Utils.findRequiredViewAsType(source, R.id.tvHour, "field 'tvHour'", TextView.class);
        target.tvHourType = Utils.findRequiredViewAsType(source, R.id.tvHourType, "field 'tvHourType'", TextView.class);
        target.tvTempMin = Utils.findRequiredViewAsType(source, R.id.tv_temp_min, "field 'tvTempMin'", TextView.class);
        target.tvTempMinUnit = Utils.findRequiredViewAsType(source, R.id.tv_temp_min_unit, "field 'tvTempMinUnit'", TextView.class);
        target.tvTempMax = Utils.findRequiredViewAsType(source, R.id.tv_temp_max, "field 'tvTempMax'", TextView.class);
        target.tvTempMaxUnit = Utils.findRequiredViewAsType(source, R.id.tv_temp_max_unit, "field 'tvTempMaxUnit'", TextView.class);
        target.ivSummary = Utils.findRequiredViewAsType(source, R.id.ivPrecipType, "field 'ivSummary'", ImageView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
        target.tvWind = Utils.findRequiredViewAsType(source, R.id.tvWind, "field 'tvWind'", TextView.class);
        target.tvRainProbability = Utils.findRequiredViewAsType(source, R.id.tv_rain_probability, "field 'tvRainProbability'", TextView.class);
        // The settings link, like the background, is both a field and a click target.
        view = Utils.findRequiredView(source, R.id.tv_link_app_settings, "field 'tvLinkToAppSettings' and method 'onOpenAppSettings'");
        target.tvLinkToAppSettings = Utils.castView(view, R.id.tv_link_app_settings, "field 'tvLinkToAppSettings'", TextView.class);
        viewLinkAppSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenAppSettings();
            }
        });
        target.llTurnOffFeature = Utils.findRequiredViewAsType(source, R.id.ll_turn_off_feature, "field 'llTurnOffFeature'", LinearLayout.class);
        target.llContentNews = Utils.findRequiredViewAsType(source, R.id.ll_content_news, "field 'llContentNews'", LinearLayout.class);
        target.containerWeatherNews = Utils.findRequiredViewAsType(source, R.id.container_weather_news, "field 'containerWeatherNews'", CardView.class);
        // The two buttons only take clicks; the dialog has no field for either.
        view = Utils.findRequiredView(source, R.id.btn_got_it, "method 'onGotIt'");
        viewGotIt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGotIt();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_more_details, "method 'onMoreDetails'");
        viewMoreDetails = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreDetails();
            }
        });
    }

    @Override
    public void unbind() {
        WeatherNewsDialog target = this.target;
        // Throwing here makes unbinding one-shot, so a repeated call is not silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the dialog's references to views of a layout that may already
        // be gone.
        target.ivBackgroundWeatherNews = null;
        target.tvAddressName = null;
        target.tvDate = null;
        target.tvHour = null;
        target.tvHourType = null;
        target.tvTempMin = null;
        target.tvTempMinUnit = null;
        target.tvTempMax = null;
        target.tvTempMaxUnit = null;
        target.ivSummary = null;
        target.tvSummary = null;
        target.tvWind = null;
        target.tvRainProbability = null;
        target.tvLinkToAppSettings = null;
        target.llTurnOffFeature = null;
        target.llContentNews = null;
        target.containerWeatherNews = null;

        // Removing the listeners drops the anonymous classes that still reference the dialog, so
        // the views no longer keep it reachable.
        viewBackground.setOnClickListener(null);
        viewBackground = null;
        viewLinkAppSettings.setOnClickListener(null);
        viewLinkAppSettings = null;
        viewGotIt.setOnClickListener(null);
        viewGotIt = null;
        viewMoreDetails.setOnClickListener(null);
        viewMoreDetails = null;
    }
}
