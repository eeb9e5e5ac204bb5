/*
 * Alert-settings logic behind the fragment. It writes toggles and choices into AppSettings, and on
 * each change starts the matching service and schedules or cancels the matching job. The
 * constructor takes a snapshot of the saved addresses from WeatherSdk and builds a parallel list
 * of display names, so a dialog position indexes both lists the same way. One dialog field is
 * shared by the threshold picker and both location pickers, and none opens while another is
 * showing.
 */
package com.studio.weather.forecast.ui.settings.alerts;

import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.jobs.SevereAlertsJob;
import com.studio.weather.forecast.jobs.RainSnowReminderJob;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.services.RainSnowReminderService;
import com.studio.weather.forecast.services.SevereAlertsService;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.List;

class AlertsSettingPresenter extends BasePresenter<AlertsSettingView> {

  private MaterialDialog dialog;
  /**
   * Entry i is the label for addresses entry i; the current address is shown with the
   * current-location string.
   */
  private List<String> locationNames;
  private List<Address> addresses;

  AlertsSettingPresenter(Context context) {
    super(context);
    locationNames = new ArrayList<>();
    addresses = WeatherSdk.getInstance().getAddressRepository().getAddresses();
    locationNames.clear();
    if (addresses != null && !addresses.isEmpty()) {
      for (Address address : addresses) {
        locationNames.add(address.isCurrentAddress() ? context.getString(R.string.lbl_current_location) : address.getAddressName());
      }
    }
  }

  public void updateChanceOfPrecipitation() {
    if (getView() != null) {
      // Example: a stored value of "50" shows as "> 50%".
      getView().setChanceOfPrecipitationText("> " + AppSettings.getChanceOfPrecipitation(context) + "%");
    }
  }

  public void onSevereAlertsToggled(boolean enabled) {
    AppSettings.setSevereAlertsEnabled(context, enabled);
    // Enabling saves the flag, enqueues one service run and schedules the job; disabling only
    // cancels the job.
    if (enabled) {
      SevereAlertsService.enqueue(context, new Intent());
      SevereAlertsJob.schedule();
    } else {
      SevereAlertsJob.cancelJob();
    }
  }

  public void onRainSnowAlarmToggled(boolean enabled) {
    AppSettings.setRainSnowAlarmEnabled(context, enabled);
    if (enabled) {
      RainSnowReminderService.enqueue(context, new Intent());
      RainSnowReminderJob.schedule();
    } else {
      RainSnowReminderJob.cancelJob();
    }
  }

  public void onChanceOfPrecipitationClicked() {
    // Prevents stacking a second dialog while any dialog from this presenter is open.
    if (dialog != null && dialog.isShowing()) return;
    String chance = AppSettings.getChanceOfPrecipitation(context);
    // Stays 0 when the saved value matches no entry value, so the first option is preselected.
    int position = 0;
    // Values are matched by index to the entries from TemperatureUtils. Example: if the saved
    // value equals entryValues[1], the dialog opens with item 1 checked.
    String[] entryValues = context.getResources().getStringArray(R.array.chance_of_precipitation_entryvalues_list_preference);
    for (int i = 0; i < entryValues.length; i++) {
      if (entryValues[i].equals(chance)) {
        position = i;
        break;
      }
    }
    // The callback returning true accepts every tap; the choice is read back only in onPositive.
    dialog = new MaterialDialog.Builder(context).items(TemperatureUtils.getChanceOfPrecipitationEntries(context))
        .itemsCallbackSingleChoice(position,
            (dialog, itemView, which, text) -> true /* allow selection */)
        .alwaysCallSingleChoiceCallback()
        .negativeText(R.string.action_cancel)
        .positiveText(R.string.action_done)
        .onPositive((dialog, which) -> {
          int selected = dialog.getSelectedIndex();
          String value = entryValues[selected];
          // An unchanged choice returns without saving or re-running the service.
          if (value.equals(chance)) return;
          AppSettings.setChanceOfPrecipitation(context, entryValues[selected]);
          // Re-enqueues the rain/snow reminder service after saving, then refreshes the label.
          RainSnowReminderService.enqueue(context, new Intent());
          updateChanceOfPrecipitation();
        }).build();
    dialog.show();
  }

  public void showLocationsDialog(boolean alertSevere) {
    if (dialog != null && dialog.isShowing()) return;
    // Defaults to the rain/snow ids and is replaced when the severe-alerts list is wanted.
    List<Long> addressIds = AppSettings.getRainSnowLocationIds(context);
    if (alertSevere) {
      addressIds = AppSettings.getSevereAlertsLocationIds(context);
    }
    // Example: no saved ids and three addresses means position 0 starts checked; no saved ids and
    // no addresses means nothing is checked.
    boolean preselectFirst = addressIds.isEmpty() && !addresses.isEmpty();
    Integer[] initPositions;
    // With no saved ids the first location, if any, starts out selected
    if (preselectFirst) {
      initPositions = new Integer[] {
          0
      };
    } else {
      List<Integer> positions = new ArrayList<>();
      for (int i = 0; i < addresses.size(); i++) {
        // Saved ids with no matching address are left out of the initial selection.
        if (addressIds.contains(addresses.get(i).getId())) {
          positions.add(i);
        }
      }
      initPositions = new Integer[positions.size()];
      positions.toArray(initPositions);
    }

    dialog = new MaterialDialog.Builder(context).items(locationNames).itemsCallbackMultiChoice(initPositions, (dialog, which, text) -> true)
        .alwaysCallMultiChoiceCallback().negativeText(R.string.action_cancel).positiveText(R.string.action_done).onPositive((dialog, which) -> {
      // Builds a comma-separated id list; example: selected positions 0 and 2 with ids 5 and 9
      // give "5,9", and an empty selection saves "".
      Integer[] selected = dialog.getSelectedIndices();
      StringBuilder sb = new StringBuilder();
      for (int i = 0; selected != null && i < selected.length; i++) {
        if (!sb.toString().isEmpty()) {
          sb.append(",");
        }
        sb.append(String.valueOf(addresses.get(selected[i]).getId()));
      }
      if (alertSevere) {
        // Each save also enqueues the matching service once.
        AppSettings.setSevereAlertsLocationIds(context, sb.toString().trim());
        SevereAlertsService.enqueue(context, new Intent());
      } else {
        AppSettings.setRainSnowLocationIds(context, sb.toString().trim());
        RainSnowReminderService.enqueue(context, new Intent());
      }
    }).build();
    dialog.show();
  }
}
