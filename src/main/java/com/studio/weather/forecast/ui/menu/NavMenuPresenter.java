/*
 * Loads the saved addresses for the navigation menu, starts a weather fetch for each one, and
 * keeps the view in step with EventBus events. The constructor registers on the default EventBus
 * and detachView unregisters, so each presenter must be detached once. A change to the address
 * list reloads everything. A weather update for one address, or for the current location, replaces
 * that entry in the local list and goes to the view as a single update, and a change of
 * temperature unit asks the view to redraw.
 */
package com.studio.weather.forecast.ui.menu;

import android.content.Context;

import com.studio.weather.forecast.app.events.SettingsEvent;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavMenuPresenter extends BasePresenter<NavMenuView> {

    /**
     * Taken from the WeatherSdk singleton when the presenter is built; every repository call below
     * is skipped while it is null.
     */
    private AddressRepository addressRepository = WeatherSdk.getInstance().getAddressRepository();

    /**
     * Stays null until loadAddresses runs with a repository present. After that it is never null,
     * because a null result from the repository becomes an empty list.
     */
    private List<Address> addresses;

    NavMenuPresenter(final Context context) {
        super(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadAddresses() {
        if (addressRepository != null) {
            addresses = addressRepository.getAddresses();
            if (addresses == null) {
                addresses = new ArrayList<>();
            }
            if (getView() != null) {
                getView().showAddresses(addresses);
            }
            // Every load, including each one set off by an address list change, starts one fetch
            // per address.
            fetchAllWeather();
        }
    }

    public void deleteAddress(final Address address) {
        if (addressRepository != null && address != null) {
            addressRepository.deleteAddress(address);
        }
    }

    private void fetchAllWeather() {
        if (addresses != null) {
            for (int i = 0; i < addresses.size(); i++) {
                fetchWeather(addresses.get(i));
            }
        }
    }

    private void fetchWeather(final Address address) {
        // These callbacks ignore their results. This presenter learns of new weather only through
        // the WEATHER_DATA_CHANGED and CURRENT_LOCATION_DATA_CHANGED events handled below.
        new WeatherFetchTask(context, new WeatherCallback() {
            @Override
            public void onSuccess(final String responseBody, final long addressId) {

            }

            @Override
            public void onFailure(final String errorMessage, final long addressId) {

            }
        }).fetch(address.getLatitude(), address.getLongitude(), address.getId());
    }


    /**
     * Events are delivered on the main thread, so the view calls made here run where the UI can be
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEvent event) {
        if (event.type == WeatherEventType.ADDRESS_LIST_CHANGED) {
            loadAddresses();
        } else if (event.type == WeatherEventType.WEATHER_DATA_CHANGED) {
            long addressId = event.addressId;
            if (addressRepository != null) {
                // The address is re-read from the repository by id, so the view gets the stored
                // copy with its newest weather. An id the repository no longer has is ignored.
                Address address = addressRepository.getAddress(addressId);
                if (address != null) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (addresses.get(i).getId().equals(addressId)) {
                            addresses.set(i, address);
                            break;
                        }
                    }
                    if (getView() != null) {
                        getView().updateAddress(address);
                    }
                }
            }
        } else if (event.type == WeatherEventType.CURRENT_LOCATION_DATA_CHANGED) {
            if (addressRepository != null) {
                Address address = addressRepository.getCurrentAddress();
                if (address != null) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (addresses.get(i).getId().equals(address.getId())) {
                            addresses.set(i, address);
                            break;
                        }
                    }
                    if (getView() != null) {
                        getView().updateAddress(address);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event != null) {
            if (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED) {
                if (getView() != null) {
                    getView().onTemperatureUnitChanged();
                }
            }
        }
    }
}
