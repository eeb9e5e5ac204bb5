/*
 * Refreshes the weather of every saved address one after another as a background job. onHandleWork
 * builds a fresh WeatherSdk, copies the address IDs, and starts a chain in which each fetch
 * callback, on success or failure, asks nextAddress for the following address and fetches it. The
 * worker thread spins while running is true, and the chain clears running once the index passes
 * the last ID or when no addresses exist. onDestroy releases the SDK.
 */
package com.studio.weather.forecast.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.utils.AppLog;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.List;

public class UpdateFrequencyService extends JobIntentService {
    /**
     * Volatile because the fetch chain writes running and addressIndex while onHandleWork's loop
     * reads running.
     */
    private volatile int addressIndex = 0;
    private volatile boolean running = false;
    private List<Long> addressIds;
    private WeatherSdk weatherSdk;

    /**
     * enqueueWork ties this service to a fixed job ID, and WidgetDataService uses a different one.
     */
    public static void startUpdate(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, UpdateFrequencyService.class,
                16,
                intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        running = true;
        addressIndex = 0;
        weatherSdk = new WeatherSdk();
        weatherSdk.init(this);
        fetchAddresses();
        // Keep the job alive until every address has been processed
        while (running) {

        }
    }

    private void fetchAddresses() {
        addressIds = new ArrayList<>();
        List<Address> addresses = weatherSdk.getAddressRepository().getAddresses();
        if (TemperatureUtils.isEmpty(addresses)) {
            running = false;
            return;
        }
        for (Address address : addresses) {
            addressIds.add(address.getId());
        }
        fetchNextWeather();
    }

    /**
     * The finally block advances addressIndex on every call, even when the lookup throws or
     * returns null, so a bad entry is skipped rather than retried. With three IDs, the calls at
     * index 0, 1 and 2 return addresses, and the fourth call returns null and leaves the index at
     * 4.
     */
    private Address nextAddress() {
        try {
            if (addressIds.isEmpty() && addressIndex == 0) {
                return weatherSdk.getAddressRepository().getAddresses().get(0);
            } else if (!addressIds.isEmpty() && addressIndex < addressIds.size()) {
                return weatherSdk.getAddressRepository().getAddress(addressIds.get(addressIndex));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        } finally {
            addressIndex++;
        }
        return null;
    }

    private void fetchNextWeather() {
        Address address = nextAddress();
        if (address != null) {
            WeatherFetchTask task = new WeatherFetchTask(this, new WeatherCallback() {
                @Override
                public void onSuccess(String units, long addressId) {
                    // Both outcomes continue the chain, so one failed address does not stop the
                    // rest.
                    fetchNextWeather();
                }

                @Override
                public void onFailure(String message, long addressId) {
                    fetchNextWeather();
                }
            });
            task.fetch(address.getLatitude(), address.getLongitude(), address.getId());
            return;
        } else if (addressIndex < addressIds.size() && !addressIds.isEmpty()) {
            fetchNextWeather();
        } else {
            running = false;
        }
    }

    @Override
    public void onDestroy() {
        if (weatherSdk != null) {
            weatherSdk.release(this);
        }
        AppLog.log("Destroy UpdateFrequencyService");
        super.onDestroy();
    }
}
