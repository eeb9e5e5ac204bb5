/*
 * Presents the notification settings screen: it reads stored preferences through AppSettings,
 * formats them for the view, and turns picks from list and time-picker dialogs back into stored
 * settings. refresh loads the saved addresses into two parallel lists, one of display names and
 * one of Address objects, and must run before the address dialogs, which index both. After some
 * settings change, a notification is restarted: the ongoing one for information type and
 * notification address, the daily one for alert times. The three list dialogs share one field and
 * the time picker has its own, so a tap that opens a dialog does nothing while the previous one is
 * still showing.
 */
package com.studio.weather.forecast.ui.settings.notifications;

import android.app.TimePickerDialog;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.jobs.OngoingNotificationJob;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weather.forecast.notification.DailyNotificationHelper;
import com.studio.weather.forecast.notification.OngoingNotificationHelper;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.units.TimeOfDay;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsPresenter extends BasePresenter<NotificationSettingView> {

    /**
     * Filled by the two update methods and read by showTimePicker as the picker's starting time,
     * so refresh must run before that picker opens.
     */
    private TimeOfDay morningTime;
    private TimeOfDay afternoonTime;
    /**
     * Parallel to addresses by index: entry i is the label shown for addresses.get(i), with the
     * current-location address shown by a fixed label instead of its own name.
     */
    private List<String> addressNames = new ArrayList<>();
    private List<Address> addresses;

    private TimePickerDialog timePickerDialog;
    private MaterialDialog listDialog;
    /**
     * Row picked in the information-type dialog; 0 is saved as temperature and 1 as conditions.
     */
    private int selectedOptionIndex = 0;
    /**
     * Kept between openings of the address dialog; it is overwritten on opening only when a stored
     * id matches an address.
     */
    private int selectedAddressIndex = 0;

    NotificationSettingsPresenter(Context context) {
        super(context);
    }

    public void refresh() {
        // Re-read on each refresh so the names rebuilt below stay aligned with it; a null or empty
        // result leaves addressNames empty.
        addresses = WeatherSdk.getInstance().getAddressRepository().getAddresses();
        addressNames.clear();
        if (addresses != null && !addresses.isEmpty()) {
            for (Address address : addresses) {
                addressNames.add(address.isCurrentAddress() ?
                        context.getString(R.string.lbl_current_location) : address.getAddressName());
            }
        }
        // Each of the three updates re-reads its setting and only touches the view when one is
        // attached.
        updateInformationTypeText();
        updateMorningTimeText();
        updateAfternoonTimeText();
    }

    private void updateInformationTypeText() {
        if (getView() != null) {
            // Any stored type other than temperature shows the conditions label.
            if (AppSettings.getNotificationInfoType(context).equals("temperature")) {
                getView().showInformationType(context.getString(R.string.lbl_temperature));
            } else {
                getView().showInformationType(context.getString(R.string.lbl_conditions));
            }
        }
    }

    private void updateAfternoonTimeText() {
        afternoonTime = AppSettings.getAfternoonTime(context);
        StringBuilder time = new StringBuilder();
        int afternoonHours = afternoonTime.hour;
        // Afternoon times are stored from noon on, so subtracting 12 gives the 12-hour clock
        // value, e.g. 15:30 shows as 03:30 with the PM suffix. Hour 12 stays 12.
        if (AppSettings.is12HourFormat(context) && afternoonHours > 12) afternoonHours -= 12;
        time.append(DateUtils.formatTwoDigits(afternoonHours)).append(":")
                .append(DateUtils.formatTwoDigits(afternoonTime.minute));
        if (AppSettings.is12HourFormat(context)) {
            time.append(" ").append(DateFormatter.getAmPm(false));
        }
        if (getView() != null) getView().showAfternoonAlertTime(time.toString().trim());
    }

    private void updateMorningTimeText() {
        morningTime = AppSettings.getMorningTime(context);
        StringBuilder time = new StringBuilder();
        time.append(DateUtils.formatTwoDigits(morningTime.hour == 0 && AppSettings.is12HourFormat(context) ? 12 : morningTime.hour)).append(":")
                .append(DateUtils.formatTwoDigits(morningTime.minute));
        if (AppSettings.is12HourFormat(context)) {
            // Morning hours are below 12 and need no shift (hour 0 shows as 12); the AM suffix is added.
            time.append(" ").append(DateFormatter.getAmPm(true));
        }
        if (getView() != null) getView().showMorningAlertTime(time.toString().trim());
    }

    /**
     * The flag is saved first, then the ongoing notification service is started and its job
     * scheduled, or both are cancelled.
     */
    public void setOngoingNotificationEnabled(boolean enabled) {
        AppSettings.setOngoingNotificationEnabled(context, enabled);
        if (enabled) {
            OngoingNotificationHelper.startService(context);
            OngoingNotificationJob.schedule(context);
        } else {
            OngoingNotificationHelper.cancelNotification(context);
            OngoingNotificationJob.cancelJob();
        }
    }

    /**
     * Saves the flag and starts or stops the daily notification to match it.
     */
    public void setDailyNotificationEnabled(boolean enabled) {
        AppSettings.setDailyNotificationEnabled(context, enabled);
        if (enabled) {
            DailyNotificationHelper.start(context);
        } else {
            DailyNotificationHelper.stop(context);
        }
    }

    public void showInformationTypeDialog() {
        // listDialog is shared by the three list dialogs, so only one of them can be open at a
        // time.
        if (listDialog != null && listDialog.isShowing()) return;
        // Read once when the dialog opens; Done compares the pick against this value.
        final String infoType = AppSettings.getNotificationInfoType(context);
        selectedOptionIndex = 0;
        // Any stored value other than conditions preselects row 0.
        if (infoType.equals("conditions")) selectedOptionIndex = 1;
        listDialog = new MaterialDialog.Builder(context)
                .items(R.array.information_notification_entries_list_preference)
                .itemsCallbackSingleChoice(selectedOptionIndex, (dialog, itemView, which, text) -> {
                    selectedOptionIndex = which;
                    return true;
                })
                .alwaysCallSingleChoiceCallback()
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_done)
                .onPositive((dialog, which) -> {
                    // The entry value at the picked row is compared with the type read on opening;
                    // a match means nothing changed, so nothing is saved or restarted.
                    if (context.getResources().getStringArray(R.array.information_notification_entryvalues_list_preference)[selectedOptionIndex].equals(infoType)) return;
                    if (selectedOptionIndex == 0)
                        AppSettings.setNotificationInfoType(context, "temperature");
                    else
                        AppSettings.setNotificationInfoType(context, "conditions");

                    updateInformationTypeText();
                    // Restarting the service lets the ongoing notification pick up the new
                    // information type.
                    OngoingNotificationHelper.startService(context);
                })
                .build();
        listDialog.show();
    }

    public void showAddressDialog() {
        if (listDialog != null && listDialog.isShowing()) return;
        // For example, with addresses of ids 4, 7 and 9 and a stored id of 7, the loop preselects
        // row 1.
        final long alertAddressId = AppSettings.getNotificationAddressId(context);
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getId() == alertAddressId) {
                selectedAddressIndex = i;
                break;
            }
        }
        listDialog = new MaterialDialog.Builder(context)
                .items(addressNames)
                .itemsCallbackSingleChoice(selectedAddressIndex, (dialog, itemView, which, text) -> {
                    selectedAddressIndex = which;
                    return true;
                })
                .alwaysCallSingleChoiceCallback()
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_done)
                .onPositive((dialog, which) -> {
                    // The id is compared with the one read when the dialog opened, and the
                    // notification is refreshed only on a change. An index past the list (none
                    // chosen, or the list shrank) changes nothing.
                    if (selectedAddressIndex >= addresses.size()) return;
                    long addressId = addresses.get(selectedAddressIndex).getId();
                    if (addressId != alertAddressId) {
                        AppSettings.setNotificationAddressId(context, addressId);
                        OngoingNotificationHelper.startService(context);
                    }
                })
               .build();
        listDialog.show();
    }

    public void showTimePicker(final boolean isMorningAlertTime) {
        // Morning and afternoon share this one picker field, so a call while it is showing
        // returns.
        if (timePickerDialog != null && timePickerDialog.isShowing()) return;
        TimeOfDay selectedTime;
        if (isMorningAlertTime) selectedTime = morningTime;
        else selectedTime = afternoonTime;
        // The callback checks the half of the day before saving: morning accepts hours 0 to 11 and
        // afternoon 12 to 23; a rejected pick shows a message and saves nothing.
        timePickerDialog = new TimePickerDialog(context, (view, hour, minute) -> {
            if (isMorningAlertTime) {
                // Morning alerts must be set before noon
                if (hour >= 12) {
                    String toast = context.getString(R.string.msg_alert_setting_morning_time);
                   if (AppSettings.is12HourFormat(context)) {
                        // In 12-hour mode the range bounds in the message are rewritten with AM,
                        // e.g. 00:00 becomes 12:00 AM and 11:59 becomes 11:59 AM.
                        toast = toast.replaceAll("00\\:00", "12:00 AM")
                                .replaceAll("11\\:59", "11:59 AM");
                    }
                    if (getView() != null) getView().showMessage(toast);
                    return;
                }
                AppSettings.setMorningTime(context, hour, minute);
                updateMorningTimeText();
            } else {
                // Afternoon alerts must be set from noon on
                if (hour < 12) {
                    String toast = context.getString(R.string.msg_alert_setting_afternoon_time);
                    if (AppSettings.is12HourFormat(context)) {
                        toast = toast.replaceAll("12\\:00", "12:00 PM")
                                .replaceAll("23\\:59", "11:59 PM");
                    }
                    if (getView() != null) getView().showMessage(toast);
                    return;
                }
                AppSettings.setAfternoonTime(context, hour, minute);
                updateAfternoonTimeText();
            }
            // Reached only after a valid save; restarting the daily notification lets it use the
            // new time.
            DailyNotificationHelper.start(context);
        }, selectedTime.hour, selectedTime.minute, !AppSettings.is12HourFormat(context));
        timePickerDialog.setTitle(isMorningAlertTime ? context.getString(R.string.lbl_morning) : context.getString(R.string.lbl_afternoon));
        timePickerDialog.show();
    }

    public void showAlertAddressesDialog() {
        if (listDialog != null && listDialog.isShowing()) return;
        // An empty stored list preselects the first address; otherwise every address whose id is
        // in the list is checked.
        List<Long> alertAddressIdList = AppSettings.getAlertAddressIds(context);
        Integer[] selectedAddressesIndex;
        if (alertAddressIdList.isEmpty()) {
            selectedAddressesIndex = new Integer[]{0};
        } else {
            List<Integer> selectedIndexes = new ArrayList<>();
            for (int i = 0; i < addresses.size(); i++) {
                if (alertAddressIdList.contains(addresses.get(i).getId())) {
                    selectedIndexes.add(i);
                }
            }
            selectedAddressesIndex = new Integer[selectedIndexes.size()];
            selectedIndexes.toArray(selectedAddressesIndex);
        }
        listDialog = new MaterialDialog.Builder(context)
                .items(addressNames)
                .itemsCallbackMultiChoice(selectedAddressesIndex, (materialDialog, integers, charSequences) -> true)
                .alwaysCallMultiChoiceCallback()
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_done)
                .onPositive((dialog, which) -> {
                    // Picked ids are joined by commas in index order, e.g. addresses with ids 3
                    // and 8 give "3,8"; with nothing picked an empty string is stored.
                    Integer[] selectedIndexes = dialog.getSelectedIndices();
                    StringBuilder addressIds = new StringBuilder();
                    if (selectedIndexes != null && selectedIndexes.length > 0) {
                        for (Integer i : selectedIndexes) {
                            // A comma goes before every id except the first.
                            if (!addressIds.toString().isEmpty()) addressIds.append(",");
                            addressIds.append(String.valueOf(addresses.get(i).getId()));
                        }
                    }
                    AppSettings.setAlertAddressIds(context, addressIds.toString().trim());
                })
                .build();
        listDialog.show();
    }
}
