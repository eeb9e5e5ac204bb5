/*
 * Refreshes the weather of one address for home-screen widgets as a background job. onHandleWork
 * reads the address and widget IDs from the intent, sets running, and spins until refreshAddress,
 * a fetch callback or a location callback clears it. refreshAddress ends early when offline, when
 * the address is missing, when the stored weather is fresh, or when a past failure blocks a retry.
 * Otherwise it fetches, and onSuccess or onFailure redraws the widgets.
 */
package com.studio.weather.forecast.services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.JobIntentService;

import com.utils.AppLog;
import com.utils.DateUtils;
import com.utils.NetworkUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.appwidgets.provider.WidgetStore;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.location.LocationDetector;
import com.studio.weathersdk.location.LocationListener;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;

public class WidgetDataService extends JobIntentService implements LocationListener, WeatherCallback {
    private LocationDetector locationDetector;
    private boolean stopOnError = false;
    /**
     * Volatile because callbacks and handler posts clear it while the worker loop reads it.
     */
    private volatile boolean running = false;
    private Context context;
    /**
     * Created with the service, so it is bound to that thread's looper, and toasts and location
     * detection are posted to it rather than run on the job's worker thread.
     */
    private Handler handler = new Handler();

    public static void startRefresh(Context context, Intent intent) {
        AppLog.log("");
        JobIntentService.enqueueWork(context, WidgetDataService.class,
                17,
                intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        locationDetector = new LocationDetector(context, this);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Intents with no extras or no refresh key are ignored, and running is never set, so there
        // is no wait.
        if (intent.getExtras() == null) return;
        Bundle data = intent.getExtras();
        if (!data.containsKey("com.realtime.weatherforecast.radarweather.WIDGET_REFRESH")) {
            return;
        }
        running = true;
        refreshAddress(data.getLong("ADDRESS_ID"),
                data.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
        // Keep the job alive until the refresh has finished
        while (running) {

        }
    }

    @Override
    public void onDestroy() {
        WeatherSdk.getInstance().release(context);
        super.onDestroy();
    }

    private void refreshAddress(long addressId, int widgetId) {
        if (!DateUtils.isNetworkConnected(context)) {
            handler.post(() -> DateUtils.showToast(context, context.getString(R.string.msg_alert_network_not_found)));
            running = false;
            return;
        }
        if (!WeatherSdk.getInstance().isInitialized()) {
            WeatherSdk.getInstance().init(context);
        }
        Address address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);
        if (address == null) {
            AppLog.log("Address NULL");
            running = false;
            return;
        }
        // Both coordinates zero on the current address are treated as unknown, so nothing is
        // fetched. Detection starts, and the job stays alive until onLocationFound runs or, now
        // that stopOnError is set, onLocationError ends it.
        if (address.getLatitude() == 0 && address.getLongitude() == 0 && address.isCurrentAddress()) {
            handler.post(() -> locationDetector.detect(context));
            stopOnError = true;
            // Only a positive widget ID is mapped, and onLocationFound passes -1, so its retried
            // call skips this step.
            if (widgetId > 0) {
                WidgetStore.mapWidgetToAddress(context, widgetId, addressId);
                TemperatureUtils.updateWidget(context, widgetId);
            }
            return;
        }

        // For a current address that already has coordinates, detection also starts, but the fetch
        // below goes ahead with the stored position without waiting for it.
        if (address.isCurrentAddress()
                && NetworkUtils.hasLocationPermission(context)
                && DateUtils.isLocationAvailable(context)) {
            handler.post(() -> locationDetector.detect(context));
        }
        WeatherEntity weather = address.getWeatherEntity();
        // Data updated less than 15 minutes ago is still fresh
        if (weather != null
                && (System.currentTimeMillis() - weather.getUpdated()) < 900000L) {
            AppLog.log("RETURN REFRESH_DATA_TIME");
            // Nothing is fetched: after a one-second delay the widgets are redrawn from stored
            // data and the job ends.
            handler.postDelayed(() -> {
                WidgetStore.mapWidgetToAddress(context, -101, addressId);
                TemperatureUtils.updateAllWidgets(context);
                running = false;
            }, 1000);
            return;
        }
        // An address whose last refresh failed is skipped until WidgetStore allows a retry.
        if (WidgetStore.hasRefreshFailed(context, addressId)
                && !WidgetStore.canRetryRefresh(context, addressId)) {
            running = false;
            return;
        }
        WeatherFetchTask getWeatherTask = new WeatherFetchTask(context,
                this);
        getWeatherTask.fetch(address.getLatitude(),
                address.getLongitude(),
                addressId);
    }

    @Override
    public void onSuccess(String units, long addressId) {
        WidgetStore.mapWidgetToAddress(context, -101, addressId);
        TemperatureUtils.updateAllWidgets(context);
        running = false;
    }

    @Override
    public void onFailure(String message, long addressId) {
        // The failure is recorded first, so a later refresh is held back by the retry check in
        // refreshAddress.
        WidgetStore.markRefreshFailed(context, addressId);
        WidgetStore.mapWidgetToAddress(context, -101, addressId);
        TemperatureUtils.updateAllWidgets(context);
        running = false;
    }

    @Override
    public void onLocationFound(long addressId) {
        Address address = WeatherSdk.getInstance().getAddressRepository().getCurrentAddress();
        // Refetches only when the current address has no weather yet, else the job ends; widgets
        // are redrawn either way.
        if (address != null && address.getWeatherEntity() == null) refreshAddress(addressId, -1);
        else running = false;
        TemperatureUtils.updateAllWidgets(context);
    }

    @Override
    public void onLocationError(Exception e) {
        // Only the zero-coordinate path sets stopOnError, so on other paths a location error
        // leaves the fetch callbacks to end the job.
        if (stopOnError) running = false;
    }
}
