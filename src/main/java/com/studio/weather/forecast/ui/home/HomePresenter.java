/*
 * Keeps the home screen on one chosen address: it resolves an address id through the SDK address
 * repository, pushes the Address to the HomeView, and asks for fresh weather or a location fix
 * when the view requests it. The constructor registers with the default EventBus and detachView
 * unregisters, so detachView must run to end event delivery. addressId and currentAddress are
 * rewritten both by view-driven calls and by onMessageEvent, which runs on the main thread.
 * Location detection reports back through this class's LocationListener methods, because the
 * detector is built with this presenter as its listener.
 */
package com.studio.weather.forecast.ui.home;

import android.content.Context;
import android.content.Intent;

import com.utils.AppLog;
import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.location.LocationDetector;
import com.studio.weathersdk.location.LocationListener;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.models.Address;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePresenter extends BasePresenter<HomeView> implements LocationListener {
    private final AddressRepository addressRepository;
    private LocationDetector locationDetector;
    /**
     * 0 means no address is chosen yet; updateAddress replaces it with the first stored address's
     * id.
     */
    private long addressId;
    private Address currentAddress;
    /**
     * Cached copy of the repository list, refreshed in updateAddress and on ADDRESS_LIST_CHANGED.
     */
    private List<Address> addresses;

    HomePresenter(Context context, long addressId) {
        super(context);
        this.addressId = addressId;
        addressRepository = WeatherSdk.getInstance().getAddressRepository();
        locationDetector = new LocationDetector(context, this);
        // This registration pairs with the unregister in detachView; a presenter that is never
        // detached stays subscribed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Load address. If no address is selected, load the first address
     */
    public void updateAddress() {
        AppLog.debug("mAddressId: " + addressId);
        // Example: addressId 0 with stored ids [7, 9] selects 7; with no stored addresses it stays
        // 0 and the else branch below shows null.
        if (addressId == 0) {
            addresses = addressRepository.getAddresses();
            if (addresses != null && !addresses.isEmpty())
                addressId = addresses.get(0).getId();
        }
        // Ids above 0 are looked up, and one that is not stored falls back to the first address;
        // if none could be chosen the view gets null and shows its empty state.
        if (addressId > 0) {
            currentAddress = addressRepository.getAddress(addressId);
            if (currentAddress == null) {
                // Resetting to 0 lets the next pass pick the first stored address, e.g. id 9
                // deleted while [7] remains shows 7.
                resetAddressAndReload();
                return;
            }
            if (getView() != null)
                getView().showAddress(currentAddress);
        } else if (getView() != null)
            getView().showAddress(null);
    }

    /**
     * Reload address's weather
     */
    public void loadWeather(Address address) {
        // A null address does nothing, so any progress the caller showed is not hidden either.
        if (address != null)
            new WeatherFetchTask(context, new WeatherCallback() {
                @Override
                public void onSuccess(String message, long addressId) {
                    // Success only hides the progress; in this class the address is redrawn from
                    // updateAddress and onMessageEvent, not here.
                    if (getView() != null)
                        getView().hideProgress();
                }

                @Override
                public void onFailure(String message, long addressId) {
                    if (getView() != null) {
                        getView().hideProgress();
                        // An error is shown only when there is no weather to show yet, so a failed
                        // refresh keeps earlier data on screen without a message.
                        if (currentAddress != null && currentAddress.getWeatherEntity() == null)
                            getView().showError(message);
                    }
                }
            }).fetch(address.getLatitude(), address.getLongitude(), address.getId());
    }

    public void onLocationClicked() {
        // Only the current-location address triggers detection; any other address, or none, opens
        // the search screen instead.
        if (currentAddress != null && currentAddress.isCurrentAddress()) {
            if (getView() != null)
                getView().showProgressWithMessage(context.getString(R.string.msg_detect_current_location));
            // Results come back to onLocationFound or onLocationError, since this presenter is the
            // detector's listener.
            locationDetector.detect(context);
        } else {
            context.startActivity(new Intent(context, SearchActivity.class));
        }
    }

    private void resetAddressAndReload() {
        addressId = 0L;
        // Callers return right after this, because updateAddress has already redrawn the view.
        updateAddress();
    }

    /* LocationListener */

    @Override
    public void onLocationFound(long addressId) {
        // The found id is not used here; only the progress started in onLocationClicked is closed.
        if (getView() != null)
            getView().hideProgress();
    }

    @Override
    public void onLocationError(Exception e) {
        if (getView() != null) {
            getView().hideProgress();
            // The toast appears only while a view is attached.
            DateUtils.showToast(context, e.getMessage());
        }
    }
    /* Events */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEvent event) {
        if (event.type == WeatherEventType.ADDRESS_SELECTED) {
            // Reselecting the address already shown is ignored, avoiding a repeated lookup and
            // redraw.
            if (addressId == event.addressId)
                return;
            // switch to the selected address
            addressId = event.addressId;
            updateAddress();
        } else if (event.type == WeatherEventType.ADDRESS_LIST_CHANGED) {
            // Delete all or update, then we should load first address
            if (addressRepository != null)
                addresses = addressRepository.getAddresses();
            // With an address open the view stays as is unless that address was deleted; with none
            // chosen the first address, if any, is now picked.
            if (addressRepository != null && addressId > 0) {
                // Deleted address is opened
                if (addressRepository.getAddress(addressId) == null)
                    resetAddressAndReload();
            } else if (addressId == 0)
                updateAddress();
        } else if (event.type == WeatherEventType.WEATHER_DATA_CHANGED) {
            // reload address with its weather
            if (addressId == event.addressId) {
                currentAddress = addressRepository.getAddress(addressId);
                if (getView() != null)
                    getView().showAddress(currentAddress);
            }
        } else if (event.type == WeatherEventType.CURRENT_LOCATION_DATA_CHANGED) {
            // we are on the current address
            if (currentAddress == null || !currentAddress.isCurrentAddress())
                return;
            // The current-location address is reloaded by id and its weather refetched, while the
            // view redraws at once with the stored data.
            currentAddress = addressRepository.getAddress(addressId);
            loadWeather(currentAddress);
            if (getView() != null)
                getView().showAddress(currentAddress);
        }
    }

    /**
     * Returns 0 until updateAddress has found an address.
     */
    public long getAddressId() {
        return addressId;
    }
}
