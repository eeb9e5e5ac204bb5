/*
 * Builds and updates a persistent notification from a custom RemoteViews layout. It shows an
 * address's name, current temperature, summary and weather icon, plus a refresh button. Every post
 * reuses one fixed id, so each call replaces the previous notification, and cancelNotification
 * removes it. When weather data is absent the same layout shows dashes, and the status-bar icon
 * can show the temperature itself as a drawable level. startService enqueues
 * OngoingNotificationService with an empty intent.
 */
package com.studio.weather.forecast.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.AppLog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.receivers.ClockReceiver;
import com.studio.weather.forecast.services.OngoingNotificationService;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.WeatherEntity;

public class OngoingNotificationHelper {

    /**
     * A fixed id shared by every post and by cancelNotification, so the notification is replaced
     * in place rather than stacked.
     */
    private static int notificationId = 112233;

    /**
     * weatherEntity and currently may be null, which gives the placeholder layout; showRefresh
     * true shows the animation view in place of the refresh button.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showOngoingNotification(Context context, Address address,
                                               WeatherEntity weatherEntity, Currently currently, boolean showRefresh) {

        if (address == null) {
            return;
        }

        String addressName = address.getAddressName();

        Notification.Builder mBuilder = new Notification.Builder(context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_custom_notification);
        // The dark background and unit label are set first so the placeholder branch below still
        // has them.
        remoteViews.setImageViewResource(R.id.iv_notification_background, R.drawable.bg_dark_widget);
        remoteViews.setTextViewText(R.id.tv_notification_address_name, addressName);
        remoteViews.setTextViewText(R.id.tv_temperature_unit,
                context.getString(AppSettings.isFahrenheit(context) ? R.string.temp_f : R.string.temp_c));

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ADDRESS_ID", address.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                PendingIntent.FLAG_UPDATE_CURRENT, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setContent(remoteViews);

        // Ongoing, so the user cannot swipe it away.
        mBuilder.setOngoing(true);

        // The refresh button sends a REFRESH_ONGOING_NOTIFICATION broadcast to ClockReceiver
        // instead of opening the app.
        Intent clockReceiverIntent = new Intent(context, ClockReceiver.class);
        clockReceiverIntent.setAction("REFRESH_ONGOING_NOTIFICATION");
        PendingIntent clockPendingIntent = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_UPDATE_CURRENT,
                clockReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.iv_refresh_notification, clockPendingIntent);

        if (weatherEntity != null && currently != null) {
            String summary = WeatherUtils.getSummaryText(currently.getSummary(), context, true);
            // Fahrenheit is the stored unit; Celsius is converted and then rounded, so 23.4°F
            // becomes -5 and 71.6°F becomes 22.
            int temperature = AppSettings.isFahrenheit(context) ?
                    (int) Math.round(currently.getTemperature()) : Math.round(TemperatureUtils.fahrenheitToCelsius(currently.getTemperature()));
            // With info type "temperature", the status-bar icon is drawn at a level equal to the
            // temperature; any other type uses the weather icon instead.
            if (AppSettings.getNotificationInfoType(context).equals("temperature")) {
                int iconId = AppSettings.isFahrenheit(context)
                        ? R.drawable.temp_image_f
                        : R.drawable.temp_image_c;
                // negative temperatures use the icon levels after the positive range
                int iconTemperature = temperature >= 0
                        ? temperature
                        : (AppSettings.isFahrenheit(context)
                        ? (-temperature + 140) : (-temperature + 60));
                mBuilder.setSmallIcon(iconId, iconTemperature);
            } else {
                int icon = WeatherUtils.getIconResource(currently.getIcon(),
                        WeatherUtils.isDayTime(weatherEntity));
                mBuilder.setSmallIcon(icon);
            }

            // Exactly one of the static refresh icon and its animation view is visible at a time.
            if (showRefresh) {
                remoteViews.setViewVisibility(R.id.iv_refresh_notification, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.iv_refresh_notification_animation, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.iv_refresh_notification, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.iv_refresh_notification_animation, View.INVISIBLE);
            }

            remoteViews.setTextViewText(R.id.tv_notification_weather_summary, summary);
            remoteViews.setTextViewText(R.id.tv_notification_temperature, String.valueOf(temperature));
            remoteViews.setTextViewText(R.id.tv_notification_address_name, addressName);

            // The dark setting keeps the fixed dark background; otherwise the background follows
            // the current icon and the time of day.
            if (AppSettings.isDarkBackground(context)) {
                remoteViews.setImageViewResource(R.id.iv_notification_background, R.drawable.bg_dark_widget);
            } else {
                int backgroundId = WeatherUtils.getBackgroundResource(weatherEntity.getCurrently().getIcon(),
                        WeatherUtils.isDayTime(weatherEntity));
                remoteViews.setImageViewResource(R.id.iv_notification_background, backgroundId);
            }

            int summaryIcon = WeatherUtils.getIconResource(currently.getIcon(),
                    WeatherUtils.isDayTime(weatherEntity));
            remoteViews.setImageViewResource(R.id.iv_notification_summary, summaryIcon);

        } else { // Show empty notification
            // Dashes and the cloudy icon are shown whenever either weatherEntity or currently is
            // null.
            mBuilder.setSmallIcon(R.drawable.cloudy);
            remoteViews.setTextViewText(R.id.tv_notification_weather_summary, "--");
            remoteViews.setTextViewText(R.id.tv_notification_temperature, "--");
            remoteViews.setImageViewResource(R.id.iv_notification_summary, R.drawable.cloudy);
        }

        // Get an instance of the NotificationManager service
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later require a channel; recreating an existing one leaves it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String ONGOING_CHANNEL_ID = "weather_ongoing_notification";
            NotificationChannel notificationChannel = new NotificationChannel(ONGOING_CHANNEL_ID,
                    context.getString(R.string.pref_ongoing_notification), NotificationManager.IMPORTANCE_HIGH);
            mBuilder.setChannelId(ONGOING_CHANNEL_ID);
            assert mNotificationManager != null;
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = mBuilder.build();
        // Plain assignment replaces every flag the builder set, so the posted notification carries
        // only FLAG_NO_CLEAR, which keeps clear-all from removing it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        assert mNotificationManager != null;
        mNotificationManager.notify(notificationId, notification);
    }

    public static void startService(Context context) {
        try {
            // Any exception from enqueueing is logged and not rethrown.
            OngoingNotificationService.enqueue(context, new Intent());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static void cancelNotification(Context context) {
        // Cancels by the same fixed id used when posting, then runs clearState.
        NotificationManagerCompat.from(context).cancel(notificationId);
        clearState(context);

    }

    private static void clearState(Context context) {
    }
}
