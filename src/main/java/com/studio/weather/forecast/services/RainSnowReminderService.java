/*
 * Sends rain or snow reminders for the addresses chosen in settings, or for the first stored
 * address when none are chosen. The queue is walked one address at a time. Each address is checked
 * from cached weather, fetched, and checked again, and the fetch callback moves on to the next. A
 * reminder is posted when the second hourly forecast entry has a precipitation type and its
 * probability meets the user's threshold. The worker thread spins on running until the chain
 * clears it.
 */
package com.studio.weather.forecast.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.utils.AppLog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weather.forecast.utils.LocaleHelper;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.List;

public class RainSnowReminderService extends JobIntentService {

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
        enqueueWork(context, RainSnowReminderService.class, 11, work);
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
        // This must be set before loadQueue, because the chain can clear it synchronously. With no
        // chosen IDs and no stored addresses, nextAddress returns null and sendNext clears the
        // flag before loadQueue returns. Setting it afterwards would leave the loop spinning.
        running = true;
        weatherSdk = new WeatherSdk();
        weatherSdk.init(this);

        loadQueue();

        // Keep the work alive until the asynchronous fetches have finished
        while (running) {
        }
    }

    private void loadQueue() {
        queuedAddressIds = AppSettings.getRainSnowLocationIds(appContext);

        sendNext();
    }

    /**
     * The index advances in finally, even when a lookup throws. For a queue [5, 9], calls return
     * address 5, address 9, then null. With an empty queue, only the first call returns an
     * address: the first stored one.
     */
    private Address nextAddress() {
        try {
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
            notifyRainChance(address);
            new WeatherFetchTask(this, new WeatherCallback() {
                @Override
                public void onSuccess(String units, long addressId) {
                    notifyRainChance(weatherSdk.getAddressRepository().getAddress(addressId));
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

    private void notifyRainChance(Address address) {
        // A missing address or missing weather ends the check silently. This happens, for example,
        // when the id was deleted from the repository.
        if (address == null || address.getWeatherEntity() == null) return;

        WeatherEntity weatherEntity = address.getWeatherEntity();

        if (weatherEntity == null) return;

        Currently currently = weatherEntity.getCurrently();
        if (currently == null) return;

        List<DataHour> dataHours = weatherEntity.getHourly().getData();

        // Entry 1 is read, not entry 0. The hourly list must have at least two entries.
        DataHour dataHour = dataHours.get(1);
        // No precipitation type in the next hour means no reminder.
        if (TextUtils.isEmpty(dataHour.getPrecipType())) return;
        // The probability is a fraction scaled to a rounded percent: 0.456 becomes 46.
        int chance = (int) Math.round(dataHour.getPrecipProbability() * 100);

        String title = "";
        String message = "";

        // The threshold is stored as text and parsed here. With a threshold of "40", a chance of
        // 46 sends the reminder and 39 does not.
        if (chance >= Integer.parseInt(AppSettings.getChanceOfPrecipitation(appContext))) {
            String att = getString(R.string.lbl_chance_of_rain);
            // Only the exact type "snow" switches the label; every other type keeps the rain
            // label.
            if (dataHour.getPrecipType().equals("snow")) {
                att = getString(R.string.lbl_chance_of_snow);
            }

            // In 12-hour mode the time reads like "03 PM"; otherwise like "15:00".
            String dateFormat = AppSettings.is12HourFormat(appContext) ? "hh a" : "HH:mm";

            title = WeatherUtils.getPrecipTypeText(appContext, dataHour.getPrecipType()) + " "
                    + getString(R.string.lbl_alert_for) + " "
                    + address.getAddressName();

            message = WeatherUtils.getPrecipTypeText(appContext, dataHour.getPrecipType())
                    + " " + getString(R.string.lbl_possible_at)
                    + " " + DateFormatter.formatTime(dataHour.getTime() * 1000L, WeatherUtils.getTimeZone(weatherEntity), dateFormat)
                    + ", " + att.toLowerCase() + " " + getString(R.string.lbl_is) + " " + chance
                    + getString(R.string.unit_percent) + ".";

            showNotification(address, title, message, R.drawable.ic_umbrella);
        }
    }

    private void showNotification(Address address, String title, String msg, int smallIcon) {
        if (address == null) return;

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("ADDRESS_ID", address.getId());
        // The new task replaces any existing MainActivity task, so the app opens fresh with the
        // ADDRESS_ID extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The notification id as request code keeps each address's pending intent separate, so one
        // notification does not overwrite another's extras.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, (int) (address.getId() + 1300), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "weather_reminder")
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(smallIcon)
                .setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Color.WHITE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String GROUP_KEY_REMINDER_NOTIFICATIONS = "GROUP_KEY_REMINDER_NOTIFICATIONS";
            builder.setGroup(GROUP_KEY_REMINDER_NOTIFICATIONS);
        }

        Notification notification = builder.build();
        // Tapping the notification removes it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        final NotificationManager nm =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) return;
        // On O and later the channel must exist before notify. Creating a channel whose id already
        // exists does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationChannel channel = new android.app.NotificationChannel("weather_reminder", getString(R.string.lbl_jacket_umbrella_reminder), android.app.NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        }

        // The same id is reused for each address, so a newer reminder replaces the older one
        // instead of stacking. The offset of 1300 keeps these ids apart from the daily (1100) and
        // severe-alert (1200) ids.
        nm.notify((int) (address.getId() + 1300), notification);
    }

    @Override
    public void onDestroy() {
        if (weatherSdk != null)
            weatherSdk.release(this);
        AppLog.log("Destroy DailyNotificationService");
        super.onDestroy();
    }
}
