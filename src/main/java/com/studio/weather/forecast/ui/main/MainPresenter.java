/*
 * Runs the location side of the main screen for MainView. Its constructor reads saved addresses,
 * starts WeatherUpdater, registers a connectivity receiver and an EventBus subscription, and
 * fetches a country code in the background. requestLocation hands off to LocationDetector, whose
 * onLocationFound and onLocationError callbacks hide the progress and, when no address is saved,
 * report location not found. Permission, GPS accuracy and turn-on dialogs sit in front of
 * detection, and the accuracy dialog's settings result comes back through the activity's request
 * code 116. Intents lead to a severe-alert dialog or a pro-upgrade prompt, and detachView undoes
 * the two registrations.
 */
package com.studio.weather.forecast.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.permissions.rx.RxPermissions;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.data.remote.CountryCodeApi;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.ads.StoreUtils;
import com.studio.weather.forecast.notification.DailyNotificationHelper;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.location.LocationDetector;
import com.studio.weathersdk.location.LocationListener;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Alert;
import com.studio.weathersdk.service.WeatherUpdater;
import com.utils.AppLog;
import com.utils.DateUtils;
import com.utils.NetworkUtils;
import com.utils.PrefsUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends BasePresenter<MainView> implements LocationListener {
	private final AddressRepository addressRepository;
	/**
	 * Cached list, reloaded on connectivity change, on intent load, on location error and on
	 * address-list events; the empty checks below read this copy.
	 */
	private List<Address> addresses;
	private LocationDetector locationDetector;
	/**
	 * On each connectivity broadcast that finds the network up, detection starts quietly only if
	 * auto location is on, no address is saved and a view is attached.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.log("isNetworkConnect: " + DateUtils.isNetworkConnected(MainPresenter.this.context));
			boolean isNetworkConnect = DateUtils.isNetworkConnected(MainPresenter.this.context);
			if (isNetworkConnect) {
				addresses = addressRepository.getAddresses();
				if (AppSettings.isAutoLocationEnabled(MainPresenter.this.context)
						&& TemperatureUtils.isEmpty(addresses)
						&& getView() != null) {
					requestLocation(false);
				}
			}
		}
	};

	MainPresenter(Context context) {
		super(context);
		this.addressRepository = WeatherSdk.getInstance().getAddressRepository();
		// The presenter is the detector's listener, through onLocationFound and onLocationError.
		this.locationDetector = new LocationDetector(context, this);
		// The receiver and the EventBus subscription are registered here, so detachView must run
		// to release them.
		initLocation();
		loadCountryCode();
		EventBus.getDefault().register(this);
	}

	@Override
	public void detachView() {
		super.detachView();
		EventBus.getDefault().unregister(this);
		context.unregisterReceiver(connectivityReceiver);
	}

	@SuppressLint("CheckResult")
	private void initLocation() {
		// Addresses are read only while the network is up; the updater and the receiver start
		// either way.
		if (DateUtils.isNetworkConnected(context)) {
			addresses = addressRepository.getAddresses();
			if (AppSettings.isAutoLocationEnabled(context)
					&& TemperatureUtils.isEmpty(addresses)
					&& getView() != null) {
				requestLocation(true);
			}
		}
		WeatherUpdater.start(context);
		context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	public void loadAddressFromIntent(Intent intent) {
		//Load saved addresses
		long currentAddressId = 0;
		if (intent != null && intent.getExtras() != null && intent.hasExtra("ADDRESS_ID")) {
			currentAddressId = intent.getLongExtra("ADDRESS_ID", 0);
		}
		addresses = addressRepository.getAddresses();
		// With no saved address nothing is shown here; the home screen waits for an address-list
		// event.
		if (!TemperatureUtils.isEmpty(addresses) && getView() != null) {
			getView().showHomeForLocation(currentAddressId);
		}
		if (AppSettings.isDailyNotificationEnabled(context)) {
			DailyNotificationHelper.start(context);
		}
	}

	public void handleNewIntent(Intent intent) {
		// An alert extra takes priority; otherwise the pro prompt counter advances, and the alert
		// dialog's OK button advances it too.
		if (intent.hasExtra("ALERT")) {
			Alert alert = intent.getParcelableExtra("ALERT");
			showAlert(context, alert);
		} else {
			maybeShowProPrompt();
		}
	}

	public void requestLocation(boolean forceDetect) {
		// Keeps a second detection from starting while one is running.
		if (locationDetector != null && locationDetector.isDetecting()) {
			return;
		}

		// Progress shows only when detection is forced or no address exists, so a background
		// refresh stays quiet.
		if (getView() != null && (forceDetect || TemperatureUtils.isEmpty(addresses))) {
			getView().showProgressWithMessage(context.getString(R.string.msg_detect_current_location));
		}

		// With location on but below high accuracy, the request stops at the dialog; with location
		// off, the detector is started anyway.
		if (DateUtils.isLocationAvailable(context) && !isHighAccuracyMode()) {
			showGpsAccuracyDialog(forceDetect);
			return;
		}
		locationDetector.detect(context);
	}

	@SuppressLint("CheckResult")
	public void checkLocationPermission() {
		// The context is cast to Activity, so the presenter must be built with an activity
		// context; a denied permission does nothing.
		new RxPermissions((Activity) context)
				.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
				.subscribe(granted -> {
					if (granted) {
						if (DateUtils.isLocationAvailable(context)) {
							// Location is turned on
							if (!isHighAccuracyMode()) {
								// The accuracy dialog takes over, and detection then follows from
								// its buttons.
								showGpsAccuracyDialog(true);
								return;
							}
							if (locationDetector != null) {
								// The refresh runs before requestLocation(true), which forces
								// detection with the progress shown.
								locationDetector.refresh(false);
							}
							requestLocation(true);
						} else {
							showTurnOnGpsDialog();
						}
					}
				}, throwable -> AppLog.log(throwable.getMessage()));
	}

	public boolean isHighAccuracyMode() {
		// Starts at OFF, so a missing setting reads as not high accuracy.
		int locationMode = Settings.Secure.LOCATION_MODE_OFF;
		try {
			locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
		} catch (Settings.SettingNotFoundException e) {
			AppLog.logException(e);
		}
		// True only for LOCATION_MODE_HIGH_ACCURACY; battery-saving and sensors-only modes return
		// false.
		return locationMode != Settings.Secure.LOCATION_MODE_OFF && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
	}

	private void maybeShowProPrompt() {
		if (AppConfig.IS_PRO_VERSION) {
			return;
		}
		// Skipped when the pro package is installed or the user has turned the prompt off.
		if (DateUtils.isAppInstalled(context, "com.realtime.weatherforecast.radarweather.pro") || !AppSettings.isProPromptEnabled(context)) {
			return;
		}
		int counter = AppSettings.getProPromptCount(context) + 1;
		AppSettings.setProPromptCount(context, counter);
		// A stored 4 becomes 5, and 5 % 5 is 0, so the dialog shows on every fifth call.
		if (counter > 0 && counter % 5 == 0) {
			showProDialog();
		}
	}

	private void showProDialog() {
		// No thanks and Buy now both disable the prompt; Later leaves the count running.
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
				.content(R.string.lbl_get_pro_version_title)
				.negativeText(R.string.action_later)
				.neutralText(R.string.action_no_thanks)
				.onNeutral((materialDialog, which) -> AppSettings.setProPromptEnabled(context, false))
				.positiveText(R.string.action_ok_buy_now)
				.onPositive((materialDialog, which) -> {
					AppSettings.setProPromptEnabled(context, false);
					StoreUtils.openProStore(context);
				});

		try {
			dialog.build().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showGpsAccuracyDialog(boolean forceDetect) {
		// The dialog cannot be dismissed without a button: Settings continues through the activity
		// result for code 116, and Cancel detects directly.
		new MaterialDialog.Builder(context)
				.content(R.string.msg_alert_gps_low_accuracy_mode)
				.positiveText(R.string.action_settings)
				.onPositive((materialDialog, which) -> {
					Intent gpsOptionsIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					((Activity) context).startActivityForResult(gpsOptionsIntent, 116);

				})
				.negativeText(R.string.action_cancel)
				.onNegative((materialDialog, which) -> {
					if (locationDetector != null) {
						locationDetector.refresh(false);
					}
					// Cancel goes on detecting with the accuracy there is, after refreshing the
					// provider.
					locationDetector.detect(context);
				})
				.cancelable(false)
				.build()
				.show();

	}

	@SuppressLint("CheckResult")
	private void loadCountryCode() {
		// The work runs on an io thread and the subscriber ignores the value, so the only effect
		// is the saved preference.
		Observable.create(emitter -> {
			String countryCode = "";
			try {
				countryCode = new CountryCodeApi().fetch("http://gsp1.apple.com/pep/gcc");
				// An empty or null reply leaves the saved code unchanged.
				if (countryCode != null && !countryCode.isEmpty()) {
					PrefsUtils.putString(context, "country_code_by_ip", countryCode);
					AppLog.log("CountryCodeByIP: " + countryCode);
				}
				assert countryCode != null;
				emitter.onNext(countryCode.toLowerCase());
			} catch (Exception ex) {
				// A failure emits an empty string, and the stream still completes.
				emitter.onNext("");
			}
			emitter.onComplete();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
		});
	}

	private void showTurnOnGpsDialog() {
		// The checkbox means never ask again, so when it is checked either button stores false for
		// the prompt flag.
		if (!AppSettings.isGpsPromptEnabled(context)) {
			return;
		}
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.layout_require_turn_on_gps, null);
		AppCompatCheckBox askGpsCheckBox = view.findViewById(R.id.cb_never_ask_again_require_gps);

		MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.customView(view, false)
				.canceledOnTouchOutside(true)
				.cancelable(false)
				.negativeText(context.getString(R.string.action_cancel))
				.positiveText(context.getString(R.string.action_turn_on))
				.onNegative((materialDialog, which) -> AppSettings.setGpsPromptEnabled(context, !askGpsCheckBox.isChecked()))
				.onPositive((materialDialog, which) -> {
					NetworkUtils.openLocationSettings(context);
					AppSettings.setGpsPromptEnabled(context, !askGpsCheckBox.isChecked());
				});
		try {
			builder.build().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAlert(Context context, Alert alert) {
		if (alert == null) {
			return;
		}
		if (context == null) {
			return;
		}
		long weatherId = alert.getWeatherEntityId();

		Address address = WeatherSdk.getInstance().getAddressRepository().getAddress(weatherId);
		// The header is empty when the alert's address is no longer saved, which leaves just the
		// description, a newline and the URI.
		String header = address != null ? context.getString(R.string.pref_severe_alerts)
				+ " "
				+ context.getString(R.string.lbl_for)
				+ " "
				+ address.getAddressName() + ":"
				+ "\n" : "";
		String message = header + alert.getDescription() + "\n" + alert.getUri();
		SpannableString linkedMessage = new SpannableString(message);
		// Linkify turns web URLs in the text, such as the alert URI, into tappable links.
		Linkify.addLinks(linkedMessage, Linkify.WEB_URLS);
		// OK then runs the pro prompt, just as handleNewIntent does when there is no alert.
		MaterialDialog dialog = new MaterialDialog.Builder(context)
				.title(alert.getTitle())
				.content(linkedMessage)
				.cancelable(false)
				.canceledOnTouchOutside(false)
				.positiveText(R.string.action_ok)
				.onPositive((materialDialog, which) -> maybeShowProPrompt())
				.build();

		dialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(AddressEvent event) {
		// Acts only while the cached list is empty, so the first address added brings up the home
		// screen; later changes are ignored here.
		if (event.type == WeatherEventType.ADDRESS_LIST_CHANGED && TemperatureUtils.isEmpty(addresses)) {
			addresses = addressRepository.getAddresses();
			if (getView() != null) {
				// 0 is passed as the id, as when the launch intent has no ADDRESS_ID.
				getView().showHomeForLocation(0);
			}
		}
	}

	@Override
	public void onLocationFound(long addressId) {
		if (addressRepository != null) {
			// The current address's country goes to WeatherUpdater.
			Address address = addressRepository.getCurrentAddress();
			if (address != null) {
				WeatherUpdater.setCountry(context, address.getCountry());
			}
		}
		if (getView() != null) {
			getView().hideProgress();
		}
	}

	@Override
	public void onLocationError(Exception ex) {
		if (getView() != null) {
			getView().hideProgress();
		}
		// The message, when present, is shown to the user as a toast.
		if (!TextUtils.isEmpty(ex.getMessage())) {
			DateUtils.showToast(context, ex.getMessage());
		}
		if (addressRepository != null) {
			addresses = addressRepository.getAddresses();
			// The not-found panel appears only if no address is saved at all.
			if (TemperatureUtils.isEmpty(addresses) && getView() != null) {
				getView().showLocationNotFound();
			}
		}
	}
}
