/*
 * Posts severe weather alert notifications for the addresses chosen in settings, or for the first
 * stored address when none are chosen. The queue is walked one address at a time. Each address's
 * alerts are checked from cached weather, the weather is fetched, and the alerts are checked again
 * before the fetch callback moves to the next address. Only alerts whose start-to-expiry window
 * contains the current time produce a notification. The worker thread spins on running until the
 * chain clears it.
 */
package com.studio.weather.forecast.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.utils.AppLog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.LocaleHelper;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Alert;

import java.util.List;

public class SevereAlertsService extends JobIntentService {

    private Context appContext;
    private WeatherSdk weatherSdk;
    private List<Long> queuedAddressIds;
    /**
     * Index of the next queue entry. It is written by the fetch callbacks as well as the worker
     * thread, hence volatile.
     */
    private volatile int queueIndex = 0;

    private volatile boolean running = false;

    public static void enqueue(Context context, Intent work) {
        enqueueWork(context, SevereAlertsService.class, 12, work);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // This must be set before loadQueue, because sendNext can clear it synchronously when the
        // queue yields nothing. Setting it afterwards would leave the loop below spinning.
        running = true;
        weatherSdk = new WeatherSdk();
        weatherSdk.init(this);

        loadQueue();

        // Keep the work alive until the asynchronous fetches have finished
        while (running) {
        }
    }

    private void loadQueue() {
        queuedAddressIds = AppSettings.getSevereAlertsLocationIds(appContext);

        sendNext();
    }

    /**
     * The index advances in finally, even when a lookup throws. With an empty queue, only the
     * first call returns an address: the first stored one.
     */
    private Address nextAddress() {
        try {
            AppLog.log("queue: " + queueIndex);
            if (queuedAddressIds.isEmpty() && queueIndex == 0) {
                return weatherSdk.getAddressRepository().getAddresses().get(0);
            } else if (!queuedAddressIds.isEmpty() && queueIndex < queuedAddressIds.size()) {
                return weatherSdk.getAddressRepository().getAddress(queuedAddressIds.get(queueIndex));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        } finally {
            queueIndex++;
        }

        return null;
    }

    private void sendNext() {
        final Address address = nextAddress();
        if (address != null) {
            notifySevereAlerts(address);
            new WeatherFetchTask(this, new WeatherCallback() {
                @Override
                public void onSuccess(String units, long addressId) {
                    notifySevereAlerts(weatherSdk.getAddressRepository().getAddress(addressId));
                    sendNext();
                }

                @Override
                public void onFailure(String message, long addressId) {
                    sendNext();
                }
            }).fetch(address.getLatitude(), address.getLongitude(), address.getId());
        } else {
            // A null result while the index is in range means one lookup failed. That entry is
            // skipped and the walk continues.
            if (queueIndex < queuedAddressIds.size() && !queuedAddressIds.isEmpty()) {
                sendNext();
            } else {
                running = false;
            }
        }
    }

    private void notifySevereAlerts(Address address) {
        if (address == null || address.getWeatherEntity() == null)
            return;
        // An address whose alert list counts as empty gets no notifications.
        if (TemperatureUtils.isEmpty(address.getWeatherEntity().getAlerts()))
            return;

        for (Alert alert : address.getWeatherEntity().getAlerts()) {
            if (alert == null) continue;

            long now = System.currentTimeMillis();
            // Alert times are in seconds. An alert with time 100 and expiry 200 counts only while
            // now is between 100,000 and 200,000 ms. The bounds are inclusive, and any alert
            // outside them is skipped.
            if (now < alert.getTime() * 1000L || now > alert.getExpires() * 1000L)
                continue;

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // putExtra accepts the alert only as a Serializable or Parcelable, so it can be passed
            // whole to MainActivity.
            intent.putExtra("ALERT", alert);
            intent.putExtra("ADDRESS_ID", address.getId());

            // Every alert of one address shares this request code. With FLAG_UPDATE_CURRENT, the
            // pending intent carries the extras of the last alert posted.
            PendingIntent contentIntent =
                    PendingIntent.getActivity(this, (int) (address.getId() + 1200), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "severe_weather_warning_notification")
                    .setContentTitle(alert.getTitle())
                    .setContentText(alert.getDescription())
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_alert);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(appContext.getResources().getColor(R.color.notification_color));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final String GROUP_KEY_SEVERE_NOTIFICATIONS = "GROUP_KEY_SEVERE_NOTIFICATIONS";
                builder.setGroup(GROUP_KEY_SEVERE_NOTIFICATIONS);
            }

            Notification notification = builder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            final NotificationManager nm =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // A missing NotificationManager ends the whole method, so no later alert of this
            // address is posted either.
            if (nm == null) return;

            // On O and later the channel must exist before notify. Creating a channel whose id
            // already exists does not reset the user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                android.app.NotificationChannel channel = new android.app.NotificationChannel("severe_weather_warning_notification", getString(R.string.pref_severe_alerts), android.app.NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }

            // The id depends only on the address, so each alert posted here replaces the previous
            // one for that address. The offset of 1200 keeps these ids apart from the daily (1100)
            // and rain/snow (1300) ids.
            nm.notify((int) (address.getId() + 1200), notification);
        }
    }

    @Override
    public void onDestroy() {
        if (weatherSdk != null)
            weatherSdk.release(this);
        AppLog.log("Destroy DailyNotificationService");
        super.onDestroy();
    }
}
