/*
 * Schedules and cancels the morning and afternoon notification jobs, and builds the daily weather
 * notification for an address. showDailyNotification reads the address's cached weather and
 * formats the current temperature in the unit chosen in AppSettings, with a localized summary. It
 * posts a notification that opens MainActivity on that address. Nothing is posted when the address
 * or its weather is missing or the daily setting is off.
 */
package com.studio.weather.forecast.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.jobs.AfternoonNotificationJob;
import com.studio.weather.forecast.jobs.MorningNotificationJob;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.WeatherEntity;

public class DailyNotificationHelper {

    /**
     * Both jobs are scheduled together; stop cancels the same pair.
     */
    public static void start(Context context) {
        MorningNotificationJob.schedule(context);
        AfternoonNotificationJob.schedule(context);
    }

    public static void stop(Context context) {
        MorningNotificationJob.cancelJob();
        AfternoonNotificationJob.cancelJob();
    }

    /**
     * notificationId serves both as the id passed to notify and as the PendingIntent request code,
     * so each id keeps its own tap target and posting the same id again replaces that
     * notification.
     */
    public static void showDailyNotification(Context context, int notificationId, Address address) {
        if (address == null) {
            return;
        }
        WeatherEntity weatherEntity = address.getWeatherEntity();

        if (!AppSettings.isDailyNotificationEnabled(context)
                || weatherEntity == null) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity reads ADDRESS_ID to open this address; FLAG_UPDATE_CURRENT below swaps in
        // the new extra when a pending intent with the same request code already exists.
        intent.putExtra("ADDRESS_ID", address.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Currently currently = weatherEntity.getCurrently();
        // The stored temperature is in Fahrenheit: 68.0 gives "20" plus temp_c here and "68" plus
        // temp_f on the next line, and the unit setting then picks one of them.
        String celsiusTemp = Math.round(TemperatureUtils.fahrenheitToCelsius(currently.getTemperature())) + context.getString(R.string.temp_c);
        String fahrenheitTemp = Math.round(currently.getTemperature()) + context.getString(R.string.temp_f);
        String summary = WeatherUtils.getSummaryText(currently.getSummary(), context, true);
        String temp = celsiusTemp + " (" + summary + ")";
        if (AppSettings.isFahrenheit(context)) {
            temp = fahrenheitTemp + " (" + summary + ")";
        }
        // The icon varies with whether the weather data says it is currently daytime.
        int icon = WeatherUtils.getIconResource(currently.getIcon(), WeatherUtils.isDayTime(weatherEntity));

        // Get an instance of the NotificationManager service
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder mBuilder = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(address.getAddressName())
                .setContentText(temp)
                .setSmallIcon(icon);
        // setColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(context.getResources().getColor(R.color.notification_color));
        }
        final String DAILY_CHANNEL_ID = "weather_daily_notification";
        // From Android O a notification needs a channel; creating one whose id already exists
        // leaves that channel as it was, so repeating this on every post changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(DAILY_CHANNEL_ID,
                    context.getString(R.string.pref_daily_notification),
                    NotificationManager.IMPORTANCE_HIGH);
            mBuilder.setChannelId(DAILY_CHANNEL_ID);
            assert mNotificationManager != null;
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = mBuilder.build();
        // The notification is removed when tapped, and it plays the default sound and vibration.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        assert mNotificationManager != null;
        mNotificationManager.notify(notificationId, notification);
    }
}
