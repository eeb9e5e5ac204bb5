/*
 * Posts the daily weather notification once per scheduled slot. A run proceeds only when the
 * current hour and minute are within two minutes of today's morning time (before noon) or
 * afternoon time (noon or later), and that slot's key differs from the stored one. It then stores
 * the key and walks the alert-address queue one address at a time. Each address is shown from
 * cached weather, fetched, and shown again, and the fetch callback advances to the next address.
 * The worker thread spins on running until the chain ends.
 */
package com.studio.weather.forecast.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.utils.AppLog;
import com.utils.DateUtils;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.LocaleHelper;
import com.studio.weather.forecast.notification.DailyNotificationHelper;
import com.studio.weather.forecast.units.TimeOfDay;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.models.Address;

import java.util.List;

public class DailyNotificationService extends JobIntentService {

	private Context appContext;
	private WeatherSdk weatherSdk;
	/**
	 * Alert address IDs read from settings. An empty list means the first stored address is used
	 * instead.
	 */
	private List<Long> queuedAddressIds;
	/**
	 * Index of the next queue entry. It is written by the fetch callbacks as well as the worker
	 * thread, hence volatile.
	 */
	private volatile int queueIndex = 0;

	/**
	 * Cleared by sendNext when the queue is exhausted, which releases the busy loop in
	 * onHandleWork.
	 */
	private volatile boolean running = false;

	public static void enqueue(Context context, Intent work) {
		enqueueWork(context, DailyNotificationService.class, 15, work);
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

		if (shouldNotify()) {
			running = true;

			// The SDK is only created when a notification will be sent, so onDestroy checks it for
			// null.
			weatherSdk = new WeatherSdk();
			weatherSdk.init(this);

			// The slot key is stored before any fetch, so another run inside the same two-minute
			// window sees the slot as done and skips it.
			AppSettings.setLastNotificationTime(appContext, formatScheduleTime(pickScheduledTime()));

			loadQueue();
		}

		// Keep the work alive until the asynchronous fetches have finished
		while (running) {
		}
	}

	private boolean shouldNotify() {

		// Hour and minute are read in separate calls, so a minute boundary can fall between them.
		int currentHour = Integer.parseInt(DateUtils.formatTime(System.currentTimeMillis(), "HH"));
		int currentMin = Integer.parseInt(DateUtils.formatTime(System.currentTimeMillis(), "mm"));
		TimeOfDay timeOfDay = pickScheduledTime();

		String scheduledTime = formatScheduleTime(timeOfDay);
		String lastScheduledTime = AppSettings.getLastNotificationTime(appContext);
		// Only time of day is compared. For example, scheduled 7:30 and now 7:29 gives 60,000 ms,
		// which is within the 120,000 ms limit; at 7:33 it gives 180,000 ms and is rejected.
		long diff = toMillis(timeOfDay.hour, timeOfDay.minute) - toMillis(currentHour, currentMin);
		diff = Math.abs(diff);

		return !TextUtils.equals(scheduledTime, lastScheduledTime) && diff >= 0 && diff <= 2 * 60 * 1000;
	}

	private TimeOfDay pickScheduledTime() {
		if (Integer.parseInt(DateUtils.formatTime(System.currentTimeMillis(), "HH")) >= 12) {
			return AppSettings.getAfternoonTime(appContext);
		} else {
			return AppSettings.getMorningTime(appContext);
		}
	}

	/**
	 * Hour and minute are not zero-padded, so 07:05 becomes "yyyy-MM-dd 7:5" with today's date.
	 * The key only needs to match itself.
	 */
	private String formatScheduleTime(TimeOfDay timeOfDay) {
		return (DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd") + " " + timeOfDay.hour + ":" + timeOfDay.minute).trim();
	}

	private void loadQueue() {
		queuedAddressIds = AppSettings.getAlertAddressIds(appContext);

		sendNext();
	}

	/**
	 * The index advances in finally, even on an exception or out-of-range index. For a queue [5,
	 * 9], calls return address 5, then address 9, then null. With an empty queue, the first call
	 * returns the first stored address and the next returns null.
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

			// Shows the notification from cached weather first, then again from the address
			// reloaded after the fetch; id is address id plus 1100.
			DailyNotificationHelper.showDailyNotification(appContext, (int) (address.getId() + 1100), address);

			new WeatherFetchTask(this, new WeatherCallback() {
				@Override
				public void onSuccess(String units, long addressId) {
					// The id comes from the captured address, so this update replaces the
					// notification shown from cached data.
					DailyNotificationHelper.showDailyNotification(appContext, (int) (address.getId() + 1100), weatherSdk.getAddressRepository().getAddress(addressId));
					sendNext();
				}

				@Override
				public void onFailure(String message, long addressId) {
					sendNext();
				}
			}).fetch(address.getLatitude(), address.getLongitude(), address.getId());
		} else {
			// A null result while the index is still in range means that one lookup failed. The
			// entry is skipped and the walk goes on.
			if (queueIndex < queuedAddressIds.size() && !queuedAddressIds.isEmpty()) {
				sendNext();
			} else {
				running = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		if (weatherSdk != null)
			weatherSdk.release(this);
		AppLog.log("Destroy DailyNotificationService");
		super.onDestroy();
	}

	/**
	 * The value stays within int range: 23:59 gives 86,340,000 ms.
	 */
	private long toMillis(int hour, int min) {
		return (hour * 60 * 60 * 1000) + (min * 60 * 1000);
	}
}
