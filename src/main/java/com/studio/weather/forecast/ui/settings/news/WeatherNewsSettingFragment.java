/*
 * Shows the daily weather news settings: a switch for the news and a location row, with an overlay
 * image over the settings while the news is off. A click on the switch or its row first passes a
 * network check. The stored flag is then flipped through NewsLocationPresenter, and the overlay is
 * refreshed from that stored flag. A presenter is made and attached each time a view is created
 * and detached when that view is destroyed. The location row opens the presenter's address dialog.
 */
package com.studio.weather.forecast.ui.settings.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.realtime.weatherforecast.radarweather.R;
import com.utils.NetworkUtils;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.ui.base.BaseFragment;

public class WeatherNewsSettingFragment extends BaseFragment implements NewsSettingView {

    @BindView(R.id.switch_daily_weather_news)
    SwitchCompat switchDailyWeatherNews;
    @BindView(R.id.iv_overlay_setting_weather_news)
    ImageView ivOverlaySettingWeatherNews;

    private Context context;
    private Unbinder unbinder;
    private NewsLocationPresenter presenter;

    public static WeatherNewsSettingFragment newInstance() {
        Bundle args = new Bundle();
        WeatherNewsSettingFragment fragment = new WeatherNewsSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate and used by every later AppSettings read and by the presenter built
        // in onCreateView.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_daily_news, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new presenter per created view, so its address list and names are read again whenever
        // the view is rebuilt.
        presenter = new NewsLocationPresenter(context);
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switch starts from the stored flag, and the overlay is then set from that same flag,
        // so the two agree on first display.
        switchDailyWeatherNews.setChecked(AppSettings.isDailyWeatherNewsEnabled(context));
        updateOverlayVisibility();
    }

    /**
     * Update overlay visibility
     */
    public void updateOverlayVisibility() {
        // Reads the stored flag, not the switch, so a new value has to be saved before this is
        // called.
        if (AppSettings.isDailyWeatherNewsEnabled(context)) {
            ivOverlaySettingWeatherNews.setVisibility(View.GONE);
        } else {
            ivOverlaySettingWeatherNews.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enable, disable daily weather news
     */
    public void toggleDailyWeatherNews() {
        // The order matters. The switch is set to the opposite of the stored value, the presenter
        // saves the switch state, and only then does the overlay read the saved flag. For example,
        // stored false gives a checked switch, a saved true and a hidden overlay.
        switchDailyWeatherNews.setChecked(!AppSettings.isDailyWeatherNewsEnabled(context));
        presenter.setWeatherNewsEnabled(switchDailyWeatherNews.isChecked());
        updateOverlayVisibility();
    }

    @OnClick({R.id.switch_daily_weather_news, R.id.rl_daily_weather_news})
    public void onSwitchDailyWeatherNewsClicked() {
        // Only turning the news on needs a network. When it is off and no connection is available,
        // the network settings open and nothing is toggled. Turning it off works offline.
        if (!AppSettings.isDailyWeatherNewsEnabled(context) && !NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.openNetworkSettings(context);
            return;
        }
        toggleDailyWeatherNews();
    }

    /**
     * Shows the chosen location's name; called through SettingsActivity.showSelectedLocation.
     */
    public void showSelectedLocation(String name) {
        ((TextView) getView().findViewById(R.id.tv_location_daily_weather_news)).setText(name);
    }

    @OnClick(R.id.fr_location_daily_weather_news)
    public void onLocationDailyWeatherNewsClicked() {
        presenter.showLocationDialog();
    }

    // Consumes clicks so they don't reach the views underneath
    @OnClick({R.id.iv_overlay_setting_weather_news, R.id.fragment_container})
    public void fakeClick() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their click listeners, then detaches the presenter made for
        // this view.
        unbinder.unbind();
        presenter.detachView();
    }
}
