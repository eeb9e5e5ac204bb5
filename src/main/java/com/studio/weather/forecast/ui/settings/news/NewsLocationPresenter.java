/*
 * Backs the daily weather news settings screen. It flips the stored news flag and lets the user
 * pick which saved address the news is about. The constructor reads the saved addresses once from
 * the WeatherSdk address repository and builds a matching list of display names, so list position
 * i names addresses.get(i). showLocationDialog preselects the stored news address. On Done it
 * stores the chosen address id and passes a label to SettingsActivity.showSelectedLocation.
 */
package com.studio.weather.forecast.ui.settings.news;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.ui.settings.SettingsActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.List;

class NewsLocationPresenter extends BasePresenter<NewsSettingView> {

    /**
     * Display labels in the same order as addresses, one per address, so a dialog index picks both
     * the label and the address.
     */
    private List<String> locationNames;
    private MaterialDialog locationDialog;
    private List<Address> addresses;

    NewsLocationPresenter(Context context) {
        super(context);
        locationNames = new ArrayList<>();
        // Fetched once here; locationNames is built from it only in this constructor and is not
        // rebuilt later.
        addresses = WeatherSdk.getInstance().getAddressRepository().getAddresses();
        locationNames.clear();
        if (addresses != null && !addresses.isEmpty()) {
            for (Address address : addresses) {
                // The address flagged as current gets the localized current-location label instead
                // of its stored name.
                locationNames.add(address.isCurrentAddress() ? context.getString(R.string.lbl_current_location) : address.getAddressName());
            }
        }
    }

    /**
     * Only persists the flag; the fragment sets its own switch and overlay around this call.
     */
    public void setWeatherNewsEnabled(boolean enabled) {
        AppSettings.setDailyWeatherNewsEnabled(context, enabled);
    }

    /**
     * Show location dialog
     */
    public void showLocationDialog() {
        // A second tap while the dialog is open returns here, so at most one dialog from this
        // presenter shows at a time.
        if (locationDialog != null && locationDialog.isShowing()) {
            return;
        }
        long locationId = AppSettings.getNewsAddressId(context);
        // Stays 0 when no address has the stored id. For example, a stored id of 7 with addresses
        // of ids 3 and 5 preselects the first entry.
        int indexOfCurrentAddress = 0;
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getId() == locationId) {
                indexOfCurrentAddress = i;
                break;
            }
        }
        locationDialog = new MaterialDialog.Builder(context)
                .items(locationNames)
                .itemsCallbackSingleChoice(indexOfCurrentAddress, (dialog, view, which, text) -> true)
                .alwaysCallSingleChoiceCallback()
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_done)
                .onPositive((dialog, which) -> {
                    // The chosen index maps straight into addresses because locationNames was
                    // built in the same order; with no address there is nothing to choose.
                    if (addresses.isEmpty()) return;
                    // getSelectedIndex gives the row checked when Done is pressed, and the same
                    // index picks the address whose id is stored.
                    long id = addresses.get(dialog.getSelectedIndex()).getId();
                    // Writes only when the choice differs from the stored id, so confirming the
                    // preselected address stores nothing.
                    if (id != locationId) {
                        AppSettings.setNewsAddressId(context, id);
                    }
                    // show the chosen location's name
                    if (dialog.getSelectedIndex() == 0) {
                        ((SettingsActivity) context).showSelectedLocation(context.getString(R.string.lbl_current_location));
                    } else {
                        ((SettingsActivity) context).showSelectedLocation(addresses.get(dialog.getSelectedIndex()).getAddressName());
                    }
                })
                .build();
        locationDialog.show();
    }
}
