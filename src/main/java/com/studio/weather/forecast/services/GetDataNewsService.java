/*
 * Shows a weather news dialog for one address and keeps it current while it is open. The address
 * is the stored news address, or else the first stored one. Cached weather opens the dialog at
 * once. If the address is the current location and network and location are available, location
 * detection runs. If the cache is missing or older than 15 minutes, a fetch runs. Both report back
 * through this class's callbacks, which update the dialog. The worker thread spins on loading
 * until onDismiss clears it. onDismiss runs when the dialog closes, or directly when location or
 * fetch fails with nothing to show.
 */
package com.studio.weather.forecast.services;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.app.JobIntentService;

import com.utils.AppLog;
import com.utils.DateUtils;
import com.utils.NetworkUtils;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.LocaleHelper;
import com.studio.weather.forecast.ui.news.WeatherNewsDialog;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.location.LocationDetector;
import com.studio.weathersdk.location.LocationListener;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.List;

public class GetDataNewsService extends JobIntentService implements DialogInterface.OnDismissListener, LocationListener, WeatherCallback {
	private Context appContext;
	private WeatherSdk weatherSdk;

	private AddressRepository addressRepository;
	private WeatherNewsDialog newsDialog;
	private Address address;
	private WeatherEntity weatherEntity;
	/**
	 * This Handler is bound to the looper of the thread that constructs the service. Dialog work
	 * and SDK tasks are posted through it instead of running on the worker thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Set whenever something is shown or pending, and cleared only in onDismiss.
	 */
	private volatile boolean loading = false;

	public static void enqueue(Context context, Intent work) {
		enqueueWork(context, GetDataNewsService.class, 10, work);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrap(newBase));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.wrap(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		weatherSdk = new WeatherSdk();
		weatherSdk.init(appContext);
		addressRepository = weatherSdk.getAddressRepository();
	}

	@Override
	protected void onHandleWork(Intent intent) {

		// The repository comes from onCreate. Without it there is nothing to show.
		if (addressRepository == null) return;

		List<Address> addressList = null;
		try {
			addressList = addressRepository.getAddresses();
			// With no stored addresses the service stops without opening a dialog.
			if (addressList == null || addressList.isEmpty()) {
				stopSelf();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			assert addressList != null;
			long selectedId = AppSettings.getNewsAddressId(this);
			// A stored id of 0 or less means none was chosen. An id whose address no longer exists
			// also falls back to the first address.
			if (selectedId > 0) {
				address = addressRepository.getAddress(selectedId);
			}

			if (address == null) {
				address = addressList.get(0);
			}

			weatherEntity = address.getWeatherEntity();

			if (weatherEntity != null) {
				loading = true;
				showNews(weatherEntity);
			}
			if (address.isCurrentAddress() && NetworkUtils.isNetworkAvailable(this) && DateUtils.isLocationAvailable(this)) {
				loading = true;
				handler.post(() -> new LocationDetector(getApplicationContext(), this)
						.detect(getApplicationContext()));
			}
			// The updated time is compared in milliseconds. For example, data updated 20 minutes
			// ago exceeds 900,000 ms and is refetched. With no cache at all, this fetch is what
			// eventually opens the dialog in onSuccess.
			if (weatherEntity == null || (System.currentTimeMillis() - weatherEntity.getUpdated()) > 15 * 60 * 1000) {
				loading = true;
				handler.post(() -> new WeatherFetchTask(getApplicationContext(), GetDataNewsService.this)
						.fetch(address.getLatitude(), address.getLongitude(), address.getId()));
			}
		} catch (Exception e) {
			AppLog.logException(e);
			stopSelf();
			return;
		}

		// Keep the work alive until the dialog is dismissed
		while (loading) {
		}
	}

	/**
	 * The first call opens the dialog with this service as its dismiss listener, and later calls
	 * only refresh it. A null appContext, set once the dialog has closed, keeps late results from
	 * reopening it.
	 */
	private void showNews(WeatherEntity weatherEntity) {
		if (appContext == null) return;

		handler.post(() -> {
			loading = true;
			if (newsDialog == null) {
				newsDialog = new WeatherNewsDialog();
				newsDialog.showDialog(appContext, address, weatherEntity, GetDataNewsService.this);
			} else {
				newsDialog.updateWeather(weatherEntity);
			}
		});
	}

	@Override
	public void onDestroy() {
		if (weatherSdk != null) {
			weatherSdk.release(getApplicationContext());
		}
		appContext = null;
		super.onDestroy();
	}

	/**
	 * Also called with null from the failure callbacks. Nulling appContext and weatherEntity makes
	 * later callbacks return early before the service stops.
	 */
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (newsDialog != null) {
			newsDialog.unbind();
			newsDialog = null;
		}
		loading = false;
		appContext = null;
		weatherEntity = null;
		stopSelf();
		AppLog.log("");
	}

	/**
	 * When no weather is held yet, weather for the detected address is fetched. Otherwise the open
	 * dialog only switches its address.
	 */
	@Override
	public void onLocationFound(long addressId) {
		if (appContext == null || addressRepository == null) return;

		address = addressRepository.getAddress(addressId);

		if (weatherEntity == null) {
			handler.post(() -> new WeatherFetchTask(appContext, this)
					.fetch(address.getLatitude(), address.getLongitude(), address.getId()));
		} else {
			if (newsDialog != null) {
				newsDialog.updateAddress(address);
			}
		}

	}

	@Override
	public void onLocationError(Exception e) {
		// Detection failure ends the session only when the address has no coordinates (0, 0) and
		// no weather exists. Otherwise the dialog keeps what it has.
		if (address != null
				&& address.getLatitude() == 0
				&& address.getLongitude() == 0
				&& weatherEntity == null) {
			onDismiss(null);
		}
	}

	@Override
	public void onSuccess(String units, long addressId) {
		if (appContext == null || addressRepository == null) return;

		// The address is reloaded from the repository because the fetch stores new weather there.
		address = addressRepository.getAddress(addressId);
		weatherEntity = address.getWeatherEntity();
		showNews(weatherEntity);

	}

	@Override
	public void onFailure(String message, long addressId) {
		// A failed fetch ends the session only if nothing was ever shown.
		if (weatherEntity == null) {
			onDismiss(null);
		}

	}
}
