/*
 * Calls the navigation menu presenter makes on its screen, plus the adapter's card click and
 * removal callbacks.
 */
package com.studio.weather.forecast.ui.menu;

import com.studio.weather.forecast.ui.base.LoadingView;
import com.studio.weathersdk.models.Address;

import java.util.List;

public interface NavMenuView extends LoadingView, ItemAddressAdapter.AddressActionListener {
    void showAddresses(final List<Address> addresses);

    void updateAddress(final Address address);

    void onTemperatureUnitChanged();
}
