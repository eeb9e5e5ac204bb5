/*
 * Steps an app widget's chosen address one place forward or back through the repository's address
 * list, wrapping around at both ends. Each step reads the whole list and the index saved for the
 * widget id, saves the neighbouring address's id and index through WidgetStore, then asks
 * TemperatureUtils to redraw that widget. The saved index is the only state kept, so getAddresses
 * must return the same order between calls for an index to keep naming the same address.
 */
package com.studio.weather.forecast.appwidgets;

import android.content.Context;

import com.utils.AppLog;
import com.studio.weather.forecast.appwidgets.provider.WidgetStore;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.ui.base.BaseView;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.models.Address;

import java.util.List;

public class WidgetNavigator extends BasePresenter<BaseView> {

    /**
     * When this is null, both step methods return at once, with no save and no redraw.
     */
    private AddressRepository addressRepository;

    public WidgetNavigator(Context context, AddressRepository addressRepository) {
        super(context);
        this.addressRepository = addressRepository;
    }

    public Address getAddress(long addressId) {
        return addressRepository.getAddress(addressId);
    }

    public void showNextAddress(Context context, int widgetId) {
        if (addressRepository == null) {
            return;
        }
        try {
            List<Address> addressList = addressRepository.getAddresses();
            int position = WidgetStore.loadAddressPosition(context, widgetId);
            AppLog.debug("[" + widgetId + "]: " + position);
            // An empty list saves nothing, but the widget is still redrawn below.
            if (!addressList.isEmpty()) {
                // wraps around to the first address after the last one
                if (position >= addressList.size() - 1) {
                    // With three addresses, index 2 or a stale index such as 5 goes to 0, while
                    // index 0 goes to 1 in the else branch.
                    WidgetStore.saveWidgetAddress(context, widgetId, addressList.get(0).getId(), 0);
                } else {
                    WidgetStore.saveWidgetAddress(context, widgetId, addressList.get(position + 1).getId(), position + 1);
                }
            }
            // Runs after the save so that the redraw reads the new position.
            TemperatureUtils.updateWidget(context, widgetId);
            AppLog.debug("-> [" + widgetId + "]: " + WidgetStore.loadAddressPosition(context, widgetId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPreviousAddress(Context context, int widgetId) {
        if (addressRepository == null) {
            return;
        }
        try {
            List<Address> addressList = addressRepository.getAddresses();
            int position = WidgetStore.loadAddressPosition(context, widgetId);
            AppLog.debug("[" + widgetId + "]: " + position);
            if (!addressList.isEmpty()) {
                // wraps around to the last address before the first one
                if (position <= 0 || position > addressList.size() - 1) {
                    // With three addresses, index 0 or a stale index above 2 goes to 2, while
                    // index 2 goes to 1 in the else branch.
                    WidgetStore.saveWidgetAddress(context, widgetId, addressList.get(addressList.size() - 1).getId(), addressList.size() - 1);
                } else {
                    WidgetStore.saveWidgetAddress(context, widgetId, addressList.get(position - 1).getId(), position - 1);
                }
            }
            TemperatureUtils.updateWidget(context, widgetId);
            AppLog.debug("-> [" + widgetId + "]: " + WidgetStore.loadAddressPosition(context, widgetId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
