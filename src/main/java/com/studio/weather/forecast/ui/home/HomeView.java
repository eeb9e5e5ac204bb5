/*
 * Callbacks the home screen implements: show an address with its weather or an error text, plus
 * inherited loading, listener and day-click hooks.
 */
package com.studio.weather.forecast.ui.home;

import com.studio.weather.forecast.ui.base.LoadingView;
import com.studio.weather.forecast.ui.home.views.adapters.DailyItemAdapter;
import com.studio.weathersdk.models.Address;

public interface HomeView extends LoadingView, HomeListener, DailyItemAdapter.OnDayClickListener {
    void showError(String error);

    void showAddress(Address currentAddress);
}
