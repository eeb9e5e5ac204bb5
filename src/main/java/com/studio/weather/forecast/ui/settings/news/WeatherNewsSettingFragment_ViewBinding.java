/*
 * Connects WeatherNewsSettingFragment to its inflated layout. The constructor looks up each view
 * by id and stores the switch and overlay in the fragment's bound fields. It also gives five views
 * click listeners that call the fragment's handlers. ButterKnife.bind in the fragment builds this
 * object and returns it as the fragment's Unbinder. unbind undoes it once, nulling those fields
 * and removing each listener so the views no longer reach the fragment.
 */
package com.studio.weather.forecast.ui.settings.news;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class WeatherNewsSettingFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private WeatherNewsSettingFragment target;

    /**
     * One field per view that gets a listener, kept only so unbind can remove that listener.
     */
    private View viewRlDailyWeatherNews;
    private View viewSwitchDailyWeatherNews;
    private View viewFrLocationDailyWeatherNews;
    private View viewFragmentContainer;
    private View viewIvOverlaySettingWeatherNews;

    public WeatherNewsSettingFragment_ViewBinding(final WeatherNewsSettingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no view with this id, and the text names the
        // field and method in that error. castView then checks the view is a SwitchCompat.
        view = Utils.findRequiredView(source, R.id.switch_daily_weather_news, "field 'switchDailyWeatherNews' and method 'onSwitchDailyWeatherNewsClicked'");
        target.switchDailyWeatherNews = Utils.castView(view, R.id.switch_daily_weather_news, "field 'switchDailyWeatherNews'", SwitchCompat.class);
        viewSwitchDailyWeatherNews = view;
        // A debounced listener ignores a tap that arrives before the previous tap's re-enable has
        // run on the main thread, so one quick double tap toggles once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchDailyWeatherNewsClicked();
            }
        });
        // The overlay gets the empty fakeClick handler. Setting any click listener makes the view
        // clickable, which is what stops the tap here.
        view = Utils.findRequiredView(source, R.id.iv_overlay_setting_weather_news, "field 'ivOverlaySettingWeatherNews' and method 'fakeClick'");
        target.ivOverlaySettingWeatherNews = Utils.castView(view, R.id.iv_overlay_setting_weather_news, "field 'ivOverlaySettingWeatherNews'", ImageView.class);
        viewIvOverlaySettingWeatherNews = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
        // The row calls the same handler as the switch, so a tap on either one goes through the
        // network check and toggle.
        view = Utils.findRequiredView(source, R.id.rl_daily_weather_news, "method 'onSwitchDailyWeatherNewsClicked'");
        viewRlDailyWeatherNews = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchDailyWeatherNewsClicked();
            }
        });
        // The location row has no field in the fragment; only its listener is kept here.
        view = Utils.findRequiredView(source, R.id.fr_location_daily_weather_news, "method 'onLocationDailyWeatherNewsClicked'");
        viewFrLocationDailyWeatherNews = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLocationDailyWeatherNewsClicked();
            }
        });
        // The container is given only the empty handler and is not stored in a fragment field.
        view = Utils.findRequiredView(source, R.id.fragment_container, "method 'fakeClick'");
        viewFragmentContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        WeatherNewsSettingFragment target = this.target;
        // A second call throws instead of clearing already-cleared bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchDailyWeatherNews = null;
        target.ivOverlaySettingWeatherNews = null;

        // Each listener is removed as well as the fields nulled, since the anonymous listeners
        // hold the fragment.
        viewSwitchDailyWeatherNews.setOnClickListener(null);
        viewSwitchDailyWeatherNews = null;
        viewIvOverlaySettingWeatherNews.setOnClickListener(null);
        viewIvOverlaySettingWeatherNews = null;
        viewRlDailyWeatherNews.setOnClickListener(null);
        viewRlDailyWeatherNews = null;
        viewFrLocationDailyWeatherNews.setOnClickListener(null);
        viewFrLocationDailyWeatherNews = null;
        viewFragmentContainer.setOnClickListener(null);
        viewFragmentContainer = null;
    }
}
