package com.studio.weathersdk.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;

/**
 * Refreshes stale forecasts and keeps the device's country.
 */
public final class WeatherUpdater {
    /**
     * 15 minutes = 900000 ms.
     */
    private static final long STALE_AFTER_MS = 15 * 60 * 1000L;

    private WeatherUpdater() {
    }

    /**
     * Fetches, once, the weather of every address of the shared WeatherSdk whose weather is missing
     * or older than 15 minutes.
     */
    public static void start(Context context) {
        AddressRepository repository = WeatherSdk.getInstance().getAddressRepository();
        // Without a repository there is nothing to update.
        if (repository == null) {
            return;
        }
        for (Address address : repository.getAddresses()) {
            WeatherEntity weather = address.getWeatherEntity();
            // Ages compare epoch millis: weather fetched 16 minutes ago (960000 ms) is fetched
            // again, 10 minutes ago is not.
            if (weather == null || System.currentTimeMillis() - weather.getUpdated() >= STALE_AFTER_MS) {
                // Outcomes are ignored here; each stale address gets its own thread, and success
                // shows as stored weather and a WEATHER_DATA_CHANGED event.
                new WeatherFetchTask(context, new WeatherCallback() {
                    @Override
                    public void onSuccess(String units, long addressId) {
                    }

                    @Override
                    public void onFailure(String message, long addressId) {
                    }
                }).fetch(address.getLatitude(), address.getLongitude(), address.getId());
            }
        }
    }

    /**
     * Keeps the device's country (a country code) in the default SharedPreferences, key "weather_country".
     */
    public static void setCountry(Context context, String country) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("weather_country", country).apply();
    }
}
