/*
 * On Android O and later, registers four channels at high importance, each titled from a string
 * resource. It also deletes any channel whose id is outside that set, except the system default.
 * Below O both methods return at once, because channels do not exist there.
 */
package com.studio.weather.forecast.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.realtime.weatherforecast.radarweather.R;

import java.util.Arrays;
import java.util.List;

/**
 * The notification channels, under the ids that the services and helpers post to.
 */
public class NotificationHelper {

    private static final String CHANNEL_REMINDER = "weather_reminder";
    private static final String CHANNEL_SEVERE_ALERTS = "severe_weather_warning_notification";
    private static final String CHANNEL_DAILY = "weather_daily_notification";
    private static final String CHANNEL_ONGOING = "weather_ongoing_notification";
    /**
     * The set that clearLegacyNotifications keeps. A new channel id must be added here as well, or
     * the next cleanup deletes it.
     */
    private static final List<String> CHANNELS = Arrays.asList(CHANNEL_REMINDER, CHANNEL_SEVERE_ALERTS, CHANNEL_DAILY, CHANNEL_ONGOING);

    public static void createChannels(Context context) {
        // NotificationChannel needs API 26, so older devices return before touching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel under an existing id again may update its name but does not reset
        // importance the user has changed.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_REMINDER,
                context.getString(R.string.lbl_jacket_umbrella_reminder), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_SEVERE_ALERTS,
                context.getString(R.string.pref_severe_alerts), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_DAILY,
                context.getString(R.string.pref_daily_notification), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ONGOING,
                context.getString(R.string.pref_ongoing_notification), NotificationManager.IMPORTANCE_HIGH));
    }

    /**
     * Deletes the channels that nothing posts to any more (the system's default one stays).
     */
    public static void clearLegacyNotifications(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel under any id not in CHANNELS is deleted; "weather_daily_notification" and the
        // default channel, for example, stay.
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            if (!CHANNELS.contains(channel.getId()) && !NotificationChannel.DEFAULT_CHANNEL_ID.equals(channel.getId())) {
                manager.deleteNotificationChannel(channel.getId());
            }
        }
    }
}
