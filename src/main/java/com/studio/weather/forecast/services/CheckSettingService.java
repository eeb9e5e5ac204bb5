/*
 * Restores the app's background features from stored settings each time work is enqueued. The
 * ongoing notification is started and its job scheduled, the daily notification is started, and
 * the news screen receiver is registered, each only when its setting is on. On Android O and
 * later, a receiver for location-provider changes is registered at runtime. Notification channels
 * are then created and legacy notifications cleared. All steps share one try block, so an
 * exception in an early step is printed and skips every later step, including channel creation.
 */
package com.studio.weather.forecast.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.JobIntentService;

import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.jobs.OngoingNotificationJob;
import com.studio.weather.forecast.preferences.NewsPrefs;
import com.studio.weather.forecast.receivers.GPSStateReceiver;
import com.studio.weather.forecast.utils.NotificationHelper;
import com.studio.weather.forecast.notification.DailyNotificationHelper;
import com.studio.weather.forecast.notification.OngoingNotificationHelper;

public class CheckSettingService extends JobIntentService {
    private Context appContext;

    public static void enqueue(Context context, Intent work) {
        // Job id 13 must stay unique among the app's JobIntentService classes; the others here use
        // 10, 11, 12, 14, 15, 16 and 17.
        enqueueWork(context, CheckSettingService.class, 13, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself is the context. Each helper below is handed its application context
        // rather than the service.
        appContext = this;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // Both the immediate start and the job schedule run for the ongoing notification, so
            // it shows now and is also refreshed later by the job.
            if (AppSettings.isOngoingNotificationEnabled(appContext)) {
                OngoingNotificationHelper.startService(appContext.getApplicationContext());
                OngoingNotificationJob.schedule(appContext.getApplicationContext());
            }

            if (AppSettings.isDailyNotificationEnabled(appContext)) {
                DailyNotificationHelper.start(appContext.getApplicationContext());
            }

            if (AppSettings.isDailyWeatherNewsEnabled(appContext)) {
                NewsPrefs.registerScreenReceiver(appContext.getApplicationContext());
            }
            // From Android O the manifest's GPSStateReceiver no longer gets this implicit broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.getApplicationContext().registerReceiver(new GPSStateReceiver(), new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            }
            NotificationHelper.createChannels(appContext.getApplicationContext());
            NotificationHelper.clearLegacyNotifications(appContext.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
