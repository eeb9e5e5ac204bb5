/*
 * Loads one saved address's weather and turns its daily forecast into DailyTemperature rows for a
 * DailyGraphView. attachView reads the address id and origin flag from the arguments bundle once,
 * shows the weather and the rows, then registers on the default EventBus; detachView unregisters.
 * Both event handlers rebuild the rows from the address. A temperature-unit change recomputes them
 * from the stored address, and a weather-data change for the same address first reloads it from
 * the repository.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.content.Context;
import android.os.Bundle;

import com.studio.weather.forecast.app.events.SettingsEvent;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.units.DailyTemperature;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyGraphPresenter extends BasePresenter<DailyGraphView> {

    private Address address;
    private Bundle extras;
    private boolean fromGraphsScreen;

    DailyGraphPresenter(Context context, Bundle args) {
        super(context);
        this.extras = args;
    }

    @Override
    public void attachView(DailyGraphView view) {
        super.attachView(view);

        // The bundle is read once and then dropped, so a later attachView keeps the loaded address
        // and flag instead of reloading from the arguments.
        if (extras != null) {
            if (extras.containsKey("IS_FROM_GRAPHS_SCREEN")) {
                fromGraphsScreen = extras.getBoolean("IS_FROM_GRAPHS_SCREEN");
            }

            if (extras.containsKey("ADDRESS_ID")) {
                loadAddress(extras.getLong("ADDRESS_ID"));
            }
            extras = null;
        }

        // Registration comes after the first load and must be paired with the unregister in
        // detachView.
        EventBus.getDefault().register(this);
    }

    /**
     * Re-reads the address from the repository each time, so newer weather replaces the cached
     * entity. A null result leaves address null and skips showWeather, and refreshDays then
     * returns without calling the view.
     */
    void loadAddress(long addressId) {
        address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);
        if (getView() != null && address != null) {
            getView().showWeather(address.getWeatherEntity());
        }
        refreshDays();
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    private void refreshDays() {
        if (address == null) {
            return;
        }
        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (weatherEntity == null || weatherEntity.getDaily() == null || weatherEntity.getDaily().getData().isEmpty()) {
            return;
        }
        List<DailyTemperature> days = new ArrayList<>();
        // The highest max and the lowest min of all the days.
        int maxTemperature = Integer.MIN_VALUE;
        int minTemperature = Integer.MAX_VALUE;
        for (DataDay dataDay : weatherEntity.getDaily().getData()) {
            double max = dataDay.getTemperatureMax();
            double min = dataDay.getTemperatureMin();
            // Daily values are treated as Fahrenheit and converted only when the setting is
            // Celsius. Rounding happens after conversion, so the bounds match the whole degrees
            // that are stored in the rows.
            if (!AppSettings.isFahrenheit(context)) {
                max = TemperatureUtils.fahrenheitToCelsius(max);
                min = TemperatureUtils.fahrenheitToCelsius(min);
            }
            max = Math.round(max);
            min = Math.round(min);
            if (max > maxTemperature) {
                maxTemperature = (int) max;
            }
            if (min < minTemperature) {
                minTemperature = (int) min;
            }
            days.add(new DailyTemperature(0, (int) min, (int) max));
        }

        // Example: rounded maxima 30 and 29 with minima 20 and 19 give maxTemperature 30,
        // minTemperature 19 and a range of 11 + 3 = 14, which is copied onto every row.
        int temperatureRange = Math.abs(maxTemperature - minTemperature) + 3;
        for (int i = 0; i < days.size(); i++) {
            days.get(i).setTempRange(temperatureRange);
            days.get(i).setHighestMin(minTemperature);
            days.get(i).setHighestTemp(maxTemperature);
        }
        // The first day is dropped only after the shared bounds are computed, so its temperatures
        // still widen the scale. With a single day the view receives an empty list.
        days.remove(0);
        if (getView() != null) {
            getView().showDays(days);
        }
    }

    boolean isFromGraphsScreen() {
        return fromGraphsScreen;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED) {
            refreshDays();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEvent event) {
        if (event.type == WeatherEventType.WEATHER_DATA_CHANGED) {
            long addressId = event.addressId;
            if (address != null && addressId == address.getId()) {
                loadAddress(addressId);
            }
        }
    }
}
