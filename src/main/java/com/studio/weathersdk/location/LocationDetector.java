package com.studio.weathersdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.network.WeatherServerApi;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Finds the device's position (the last known one of the gps or network provider, else one single
 * update, given up after 15 s), asks the weather server which place that is, stores it as the
 * current address (posting ADDRESS_LIST_CHANGED when it is new, CURRENT_LOCATION_DATA_CHANGED
 * otherwise), fetches its weather and then tells the listener, which may be null.
 */
public class LocationDetector {
    private static final long FIX_TIMEOUT_MS = 15000;
    private final Context context;
    private final LocationListener listener;
    /**
     * The timeout, the weather fetch and the listener callbacks all run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean detecting;
    private LocationManager locationManager;
    /**
     * Not null only while a single update is pending. The timeout compares against it.
     */
    private android.location.LocationListener updateListener;

    public LocationDetector(Context context, LocationListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public boolean isDetecting() {
        return detecting;
    }

    /**
     * Stops waiting for a position and sets the detecting state, so that a new detect can start.
     */
    public void refresh(boolean detecting) {
        if (updateListener != null) {
            // Cancels the pending single update, so no late position starts a second lookup.
            locationManager.removeUpdates(updateListener);
            updateListener = null;
        }
        this.detecting = detecting;
    }

    @SuppressLint("MissingPermission")
    public void detect(Context context) {
        // A detect while another is still running is ignored, and the listener hears only once.
        if (detecting) {
            return;
        }
        detecting = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = locationManager.getLastKnownLocation(provider);
                // The newer of the two last-known fixes wins. Its age is not checked, so an old
                // fix is still used.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                findPlace(best.getLatitude(), best.getLongitude());
                return;
            }
            // GPS is preferred; the network provider is used only when GPS is off.
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) {
                fail(new Exception("Location services are turned off"));
                return;
            }
            updateListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Clearing the field here makes the pending timeout find a different listener
                    // and do nothing.
                    updateListener = null;
                    findPlace(location.getLatitude(), location.getLongitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            locationManager.requestSingleUpdate(provider, updateListener, Looper.getMainLooper());
            // The timeout captures this request's listener, so a timeout left over from an earlier
            // detect cannot cancel a later request.
            final android.location.LocationListener waiting = updateListener;
            handler.postDelayed(() -> {
                if (updateListener == waiting) {
                    refresh(false);
                    fail(new Exception("No position found"));
                }
            }, FIX_TIMEOUT_MS);
        } catch (SecurityException e) {
            fail(e);
        }
    }

    private void findPlace(final double latitude, final double longitude) {
        // The server call and the database work run on a new thread; results return to the main
        // thread through the handler.
        new Thread(() -> {
            try {
                // An empty "results" array makes getJSONObject(0) throw, which ends in fail.
                JSONObject place = new JSONObject(WeatherServerApi.get(context,
                        "/reverse?lat=" + latitude + "&lng=" + longitude)).getJSONArray("results").getJSONObject(0);
                // This uses a separate helper from WeatherSdk's, so closing it below leaves the
                // shared store open.
                AddressRepository repository = new AddressRepository(context);
                Address address;
                boolean added;
                // One detection at a time reads and saves, so two at once keep one current address.
                synchronized (LocationDetector.class) {
                    address = repository.getCurrentAddress();
                    added = address == null;
                    if (added) {
                        address = new Address();
                        address.setIsCurrentAddress(true);
                    }
                    address.setAddressName(place.getString("formatted_address"));
                    // optString gives "" when the place has no country code.
                    address.setCountry(place.optString("country_code"));
                    address.setLatitude(latitude);
                    address.setLongitude(longitude);
                    repository.saveAddress(address);
                }
                repository.close();
                final long addressId = address.getId();
                EventBus.getDefault().post(new AddressEvent(added ? WeatherEventType.ADDRESS_LIST_CHANGED
                        : WeatherEventType.CURRENT_LOCATION_DATA_CHANGED, addressId));
                // The address is already stored, so the listener is told the id whether or not the
                // weather fetch succeeds.
                handler.post(() -> new WeatherFetchTask(context, new WeatherCallback() {
                    @Override
                    public void onSuccess(String units, long id) {
                        found(addressId);
                    }

                    @Override
                    public void onFailure(String message, long id) {
                        found(addressId);
                    }
                }).fetch(latitude, longitude, addressId));
            } catch (Exception e) {
                handler.post(() -> fail(e));
            }
        }).start();
    }

    private void found(long addressId) {
        // The state is reset before the listener runs, so the listener can start a new detect.
        detecting = false;
        if (listener != null) {
            listener.onLocationFound(addressId);
        }
    }

    private void fail(Exception e) {
        // The state is reset before the listener runs, so a retry from onLocationError is not
        // ignored.
        detecting = false;
        if (listener != null) {
            listener.onLocationError(e);
        }
    }
}
