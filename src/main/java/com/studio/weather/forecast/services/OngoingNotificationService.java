/*
 * Refreshes the persistent weather notification. If the feature is off or no addresses exist, the
 * notification is cancelled. Otherwise the address is chosen: the stored active one, else the
 * first. The notification is first posted from cached data with busy set. Location is then
 * detected for a current-location address, or weather is fetched directly. Every outcome clears
 * busy and reposts, 1.5 s later except when the fetched id no longer matches. The worker thread
 * spins on busy until that happens.
 */
package com.studio.weather.forecast.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.JobIntentService;

import com.utils.AppLog;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.LocaleHelper;
import com.studio.weather.forecast.notification.OngoingNotificationHelper;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.location.LocationDetector;
import com.studio.weathersdk.location.LocationListener;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.List;

public class OngoingNotificationService extends JobIntentService {

	private Context appContext;
	private WeatherSdk weatherSdk;
	/**
	 * This Handler is bound to the thread that constructs the service. Location detection and the
	 * delayed reposts run through it.
	 */
	private Handler handler = new Handler();

	private List<Address> addresses;
	private Address currentAddress;
	private WeatherEntity weatherEntity;
	private Currently currently;

	/**
	 * The id whose weather is expected. Location detection can replace it, and fetch results for
	 * any other id are not applied.
	 */
	private long addressId;
	private LocationDetector locationDetector;
	private AddressRepository addressRepository;
	private volatile boolean busy = false;

	public static void enqueue(Context context, Intent work) {
		enqueueWork(context, OngoingNotificationService.class, 14, work);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Settings, the SDK and notifications all use this wrapped context rather than the service
		// itself.
		appContext = LocaleHelper.wrap(this);
		weatherSdk = new WeatherSdk();
		weatherSdk.init(appContext);
		addressRepository = weatherSdk.getAddressRepository();
	}

	@Override
	protected void onHandleWork(Intent intent) {

		if (addressRepository == null) return;

		AppLog.log("");

		// With the feature turned off, the notification is cancelled and no address work starts.
		if (!AppSettings.isOngoingNotificationEnabled(appContext)) {
			OngoingNotificationHelper.cancelNotification(appContext);
			return;
		}

		addresses = addressRepository.getAddresses();
		if (addresses == null || addresses.isEmpty()) {
			OngoingNotificationHelper.cancelNotification(appContext);
		} else {
			chooseAddress();
		}

		// Keep the work alive until the asynchronous updates have finished
		while (busy) {
		}

	}

	/**
	 * The stored active address, else the first address, is shown from cached data first and then
	 * fetched.
	 */
	public void chooseAddress() {
		long id = AppSettings.getNotificationAddressId(appContext);
		// An id of 0 means no address was stored. A stored address that is missing or inactive
		// falls back to the first address.
		if (id != 0) {
			Address tempAddress = addressRepository.getAddress(id);
			if (tempAddress != null && tempAddress.getIsActive()) {
				addressId = tempAddress.getId();
				currentAddress = tempAddress;
				prepareNotification();
				return;
			}
		}

		Address tempAddress = addresses.get(0);
		if (tempAddress != null) {
			addressId = tempAddress.getId();
			currentAddress = tempAddress;
			prepareNotification();
		}
	}

	public void prepareNotification() {
		if (currentAddress != null) {
			// Set before the first post, so that post carries busy = true, and before any async
			// work that clears it.
			busy = true;

			weatherEntity = currentAddress.getWeatherEntity();
			if (weatherEntity != null) currently = weatherEntity.getCurrently();

			postNotification();

			if (currentAddress.isCurrentAddress()) {
				requestLocation();
			} else {
				fetchWeather();
			}
		}
	}

	public void fetchWeather() {
		new WeatherFetchTask(this, new WeatherCallback() {
			@Override
			public void onSuccess(String units, long addressId) {
				// The outer field is compared because location detection may have switched
				// addresses while this fetch was running.
				if (OngoingNotificationService.this.addressId == addressId) {
					currentAddress = addressRepository.getAddress(addressId);
					weatherEntity = currentAddress.getWeatherEntity();
					if (weatherEntity != null) currently = weatherEntity.getCurrently();

					// busy is cleared only when the delayed post runs, so onHandleWork returns
					// about 1500 ms after the result.
					handler.postDelayed(() -> {
						busy = false;
						postNotification();
					}, 1500);
				} else {
					busy = false;
					postNotification();
				}
			}

			@Override
			public void onFailure(String message, long addressId) {
				handler.postDelayed(() -> {
					busy = false;
					postNotification();
				}, 1500);
			}
		}).fetch(currentAddress.getLatitude(), currentAddress.getLongitude(), addressId);
	}

	public void postNotification() {
		OngoingNotificationHelper.showOngoingNotification(appContext, currentAddress, weatherEntity, currently, busy);
	}

	public void requestLocation() {
		handler.post(() -> {
			// The detector is created once per service instance and reused. On success it switches
			// to the detected address and fetches its weather.
			if (locationDetector == null) {
				locationDetector = new LocationDetector(appContext, new LocationListener() {
					@Override
					public void onLocationFound(long addressId) {
						OngoingNotificationService.this.addressId = addressId;
						currentAddress = addressRepository.getAddress(addressId);
						fetchWeather();
					}

					@Override
					public void onLocationError(Exception e) {
						handler.postDelayed(() -> {
							busy = false;
							postNotification();
						}, 1500);
					}
				});
			}
			locationDetector.detect(appContext);

		});
	}

	@Override
	public void onDestroy() {
		if (weatherSdk != null) weatherSdk.release(appContext);
		AppLog.log("");
		super.onDestroy();
	}

}
