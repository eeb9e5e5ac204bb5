/*
 * Shows and edits the unit and format settings: temperature, time format, date format, wind speed,
 * pressure and precipitation. When the view is created, each row label is filled from AppSettings
 * and paired entry and value arrays are loaded, where the label at index i belongs to the stored
 * value at index i. Each row click opens a single-choice dialog preselected at the stored value;
 * Done saves the value at the picked index, relabels the row and announces the change, through
 * TemperatureUtils.notifySettingsChanged for time, date and temperature, or by posting a
 * SettingsEvent on EventBus for the other three. The temperature picker alone returns early when
 * the unit is unchanged. One dialog field is shared, so a row tap does nothing while a picker is
 * open.
 */
package com.studio.weather.forecast.ui.settings.units;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.app.events.SettingsEvent;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.constants.AppConstants;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.notification.OngoingNotificationHelper;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.units.PrecipitationUnit;
import com.studio.weather.forecast.units.PressureUnit;
import com.studio.weather.forecast.units.WindSpeedUnit;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UnitSettingFragment extends BaseFragment {

    @BindView(R.id.fragment_container)
    RelativeLayout fragmentContainer;
    @BindView(R.id.tv_temperature_unit)
    TextView tvTemperatureUnit;
    @BindView(R.id.tv_time_format)
    TextView tvTimeFormat;
    @BindView(R.id.tv_date_format)
    TextView tvDateFormat;
    @BindView(R.id.tv_wind_speed_unit)
    TextView tvWindSpeedUnit;
    @BindView(R.id.tv_pressure_unit)
    TextView tvPressureUnit;
    @BindView(R.id.tv_precipitation_unit)
    TextView tvPrecipitationUnit;

    /**
     * Taken in onCreate, before the view exists, and used by every handler and dialog callback for
     * resources and settings.
     */
    private Context context;
    private Unbinder unbinder;

    /**
     * Shared by all five pickers; each handler returns early while it is showing.
     */
    private MaterialDialog dialog;

    /**
     * Each index follows the highlighted row of its picker and is read on Done to take the value
     * at the same position in the matching values array.
     */
    private int selectedTimeFormatIndex = 0;
    private int selectedTemperatureIndex = 0;
    private int selectedWindSpeedIndex = 0;
    private int selectedPressureIndex = 0;
    private int selectedPrecipitationIndex = 0;

    /**
     * Holds either a pattern from AppConstants.DATE_FORMATS or the marker SYSTEM_DATE_FORMAT;
     * empty or the marker both show the system label.
     */
    private String dateFormat = "";

    /**
     * Entries are the labels shown in a picker and values are what gets stored; each pair must
     * keep the same length and order, as rows are matched by index.
     */
    private String[] timeFormatEntries;
    private String[] timeFormatValues;

    private String[] temperatureEntries;
    private String[] temperatureValues;

    private String[] windSpeedEntries;
    private String[] windSpeedValues;

    private String[] pressureEntries;
    private String[] pressureValues;

    private String[] precipitationEntries;
    private String[] precipitationValues;

    /**
     * Attaches an empty argument Bundle; everything shown is read from settings instead.
     */
    public static UnitSettingFragment newInstance() {
        Bundle args = new Bundle();
        UnitSettingFragment fragment = new UnitSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_units, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels are filled from settings first; the arrays loaded next are read only by the click
        // handlers.
        refreshAllValues();
        timeFormatEntries = context.getResources().getStringArray(R.array.time_format_entries_list_preference);
        timeFormatValues = context.getResources().getStringArray(R.array.time_format_entryvalues_list_preference);
        // Temperature labels come from TemperatureUtils while their stored values come from
        // resources, so both sources must list units in the same order.
        temperatureEntries = TemperatureUtils.getTemperatureUnitEntries(context);
        temperatureValues = context.getResources().getStringArray(R.array.temperature_unit_entryvalues_list_preference);
        windSpeedEntries = context.getResources().getStringArray(R.array.wind_speed_entries_list_preference);
        windSpeedValues = context.getResources().getStringArray(R.array.wind_speed_entryvalues_list_preference);
        pressureEntries = context.getResources().getStringArray(R.array.pressure_entries_list_preference);
        pressureValues = context.getResources().getStringArray(R.array.pressure_entryvalues_list_preference);
        precipitationEntries = context.getResources().getStringArray(R.array.precipitation_entries_list_preference);
        precipitationValues = context.getResources().getStringArray(R.array.precipitation_entryvalues_list_preference);
    }

    private void refreshAllValues() {
        dateFormat = AppSettings.getDateFormat(context);
        tvTimeFormat.setText(AppSettings.getTimeFormat(context));
        // Shows today's date in the stored pattern, or the system label when no pattern is stored
        // or the system marker is.
        tvDateFormat.setText(!TextUtils.isEmpty(dateFormat)
                && !"SYSTEM_DATE_FORMAT".equals(dateFormat) ?
                DateUtils.formatTime(System.currentTimeMillis(), dateFormat) : context.getString(R.string.lbl_system));

        updateTemperatureUnit();
        updateWindSpeedUnit();
        updatePressureUnit();
        updatePrecipitationUnit();
    }

    private void updateTemperatureUnit() {
        // Any unit other than Fahrenheit shows the Celsius label.
        if (AppSettings.isFahrenheit(context)) {
            tvTemperatureUnit.setText(getString(R.string.temp_f));
        } else {
            tvTemperatureUnit.setText(getString(R.string.temp_c));
        }
    }

    private void updateWindSpeedUnit() {
        // The stored string is compared with each constant's string form; a value matching none
        // leaves the label as it was.
        if (AppSettings.getWindSpeedUnit(context).equals(WindSpeedUnit.Kmh.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_km_per_h));
        } else if (AppSettings.getWindSpeedUnit(context).equals(WindSpeedUnit.Mph.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_mph));
        } else if (AppSettings.getWindSpeedUnit(context).equals(WindSpeedUnit.Ms.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_met_per_s));
        } else if (AppSettings.getWindSpeedUnit(context).equals(WindSpeedUnit.Fts.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_fts));
        } else if (AppSettings.getWindSpeedUnit(context).equals(WindSpeedUnit.Knot.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_knot));
        }
    }

    private void updatePressureUnit() {
        // As with wind speed, a stored value matching no constant leaves the label unchanged.
        if (AppSettings.getPressureUnit(context).equals(PressureUnit.mBar.toString())) {
            tvPressureUnit.setText(getString(R.string.unit_mBar));
        } else if (AppSettings.getPressureUnit(context).equals(PressureUnit.hPa.toString())) {
            tvPressureUnit.setText(getString(R.string.unit_hPa));
        } else if (AppSettings.getPressureUnit(context).equals(PressureUnit.inHg.toString())) {
            tvPressureUnit.setText(getString(R.string.unit_inHg));
        } else if (AppSettings.getPressureUnit(context).equals(PressureUnit.mmHg.toString())) {
            tvPressureUnit.setText(getString(R.string.unit_mmHg));
        }
    }

    private void updatePrecipitationUnit() {
        // Only millimetres and inches are matched; any other stored value changes nothing.
        if (AppSettings.getPrecipitationUnit(context).equals(PrecipitationUnit.mm.toString())) {
            tvPrecipitationUnit.setText(getString(R.string.unit_mm));
        } else if (AppSettings.getPrecipitationUnit(context).equals(PrecipitationUnit.in.toString())) {
            tvPrecipitationUnit.setText(getString(R.string.unit_in));
        }
    }

    /**
     * Registering a click listener makes the container clickable, so taps on its empty area are
     * consumed here rather than passing to views beneath.
     */
    @OnClick(R.id.fragment_container)
    public void onFragmentContainerClicked() {}

    @OnClick(R.id.item_time_format)
    public void onTimeFormatClicked() {
        if (dialog != null && dialog.isShowing()) return;
        selectedTimeFormatIndex = 0;
        // Row 0 is preselected in 12-hour mode and row 1 otherwise, so the time-format arrays are
        // expected to list the 12-hour option first.
        if (!AppSettings.is12HourFormat(context)) selectedTimeFormatIndex = 1;
        dialog = new MaterialDialog.Builder(context)
                .items(timeFormatEntries)
                .itemsCallbackSingleChoice(selectedTimeFormatIndex, (dialog, itemView, which, text) -> {
                    selectedTimeFormatIndex = which;
                    return true;
                })
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive((dialog, which) -> {
                    // The stored value itself, not its entry label, is saved and shown, and the
                    // change is announced even when the format is the same.
                    AppSettings.setTimeFormat(context, timeFormatValues[selectedTimeFormatIndex]);
                    tvTimeFormat.setText(timeFormatValues[selectedTimeFormatIndex]);
                    TemperatureUtils.notifySettingsChanged(context, SettingsEventType.TIME_FORMAT_CHANGED);
                })
                .build();
        dialog.show();
    }

    @SuppressLint("SimpleDateFormat")
    @OnClick(R.id.item_date_format)
    public void onDateFormatClicked() {
        if (dialog != null && dialog.isShowing()) return;
        List<String> formatList = new ArrayList<>();
        // The device's own date pattern is used for the first preview when set; otherwise the
        // medium date format for the device locale is used.
        String systemDateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        java.text.DateFormat dateFormat = TextUtils.isEmpty(systemDateFormat) ? DateFormat.getMediumDateFormat(context.getApplicationContext())
                : new SimpleDateFormat(systemDateFormat);
        formatList.add(dateFormat.format(System.currentTimeMillis()).trim() +
                " (" + context.getString(R.string.lbl_system) + ")");
        // Each following row previews today's date in one pattern and names that pattern in
        // brackets.
        for (int i = 0; i < AppConstants.DATE_FORMATS.length; i++) {
            formatList.add(DateUtils.formatTime(System.currentTimeMillis(), AppConstants.DATE_FORMATS[i]) +
                    " (" + AppConstants.DATE_FORMATS[i] + ")");
        }
        // Entry 0 is the system format, so the pattern list is shifted by one
        int selectedIndex = 0;
        // A stored pattern not in DATE_FORMATS, or the system marker, leaves row 0 preselected.
        for (int i = 0; i < AppConstants.DATE_FORMATS.length; i++) {
            if (AppConstants.DATE_FORMATS[i].equals(this.dateFormat)) {
                selectedIndex = i + 1;
            }
        }
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.lbl_choose_date_format)
                .items(formatList)
                .itemsCallbackSingleChoice(selectedIndex, (dialog, itemView, which, text) -> false)
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_done)
                .onPositive((dialog, which) -> {
                    int index = dialog.getSelectedIndex();
                    // Row 0 maps to the system marker and row n to DATE_FORMATS[n - 1], e.g. row 2
                    // stores the second pattern.
                    if (index == 0) {
                        this.dateFormat = "SYSTEM_DATE_FORMAT";
                    } else {
                        this.dateFormat = AppConstants.DATE_FORMATS[index - 1];
                    }
                    AppSettings.setDateFormat(context, this.dateFormat);
                    // Same labelling rule as refreshAllValues, applied to the newly saved format.
                    tvDateFormat.setText(!TextUtils.isEmpty(this.dateFormat) &&
                            !"SYSTEM_DATE_FORMAT".equals(this.dateFormat) ?
                            DateUtils.formatTime(System.currentTimeMillis(), this.dateFormat) : context.getString(R.string.lbl_system));
                    TemperatureUtils.notifySettingsChanged(context, SettingsEventType.DATE_FORMAT_CHANGED);
                })
                .build();
        dialog.show();
    }

    @OnClick(R.id.item_temperature_unit)
    public void showDialogChangeTempUnit() {
        if (dialog != null && dialog.isShowing()) return;
        selectedTemperatureIndex = 0;
        // Row 1 stands for Fahrenheit and row 0 for any other unit.
        if (AppSettings.isFahrenheit(context)) selectedTemperatureIndex = 1;
        dialog = new MaterialDialog.Builder(context)
                .items(temperatureEntries)
                .itemsCallbackSingleChoice(selectedTemperatureIndex, (dialog, itemView, which, text) -> {
                    selectedTemperatureIndex = which;
                    return true;
                })
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive((dialog, which) -> {
                    String temperatureUnitValue = AppSettings.getTemperatureUnit(context);
                    // Leaving here on an unchanged unit skips the save, the notification restart
                    // and the change notice.
                    if (temperatureUnitValue.equals(temperatureValues[selectedTemperatureIndex])) return;
                    AppSettings.setTemperatureUnit(context, temperatureValues[selectedTemperatureIndex]);
                    updateTemperatureUnit();
                    // The ongoing notification service is restarted only while that notification
                    // is enabled.
                    if (AppSettings.isOngoingNotificationEnabled(context)) OngoingNotificationHelper.startService(context);
                    TemperatureUtils.notifySettingsChanged(context, SettingsEventType.TEMPERATURE_UNIT_CHANGED);
                })
                .build();
        dialog.show();
    }

    @OnClick(R.id.item_wind_speed)
    public void onWindSpeedUnitClicked() {
        if (dialog != null && dialog.isShowing()) return;
        // Finds the stored value's row; if none matches, the index left from the last pick, 0 at
        // first, is preselected.
        String windSpeedValue = AppSettings.getWindSpeedUnit(context);
        for (int i = 0; i < windSpeedValues.length; i++) {
            if (windSpeedValues[i].equals(windSpeedValue)) {
                selectedWindSpeedIndex = i;
                break;
            }
        }
        dialog = new MaterialDialog.Builder(context)
                .items(windSpeedEntries)
                .itemsCallbackSingleChoice(selectedWindSpeedIndex, (dialog, itemView, which, text) -> {
                    selectedWindSpeedIndex = which;
                    return true;
                })
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive((dialog, which) -> {
                    // Unlike the temperature picker, this saves even when the unit has not changed
                    // and then sends its settings-change notice.
                    AppSettings.setWindSpeedUnit(context, windSpeedValues[selectedWindSpeedIndex]);
                    updateWindSpeedUnit();
                    EventBus.getDefault().post(new SettingsEvent(SettingsEventType.WIND_SPEED_UNIT_CHANGED));
                })
                .build();
        dialog.show();
    }

    @OnClick(R.id.item_pressure_unit)
    public void onPressureUnitClicked() {
        if (dialog != null && dialog.isShowing()) return;
        // Same lookup as for wind speed, against the pressure values.
        String pressureUnitValue = AppSettings.getPressureUnit(context);
        for (int i = 0; i < pressureValues.length; i++) {
            if (pressureValues[i].equals(pressureUnitValue)) {
                selectedPressureIndex = i;
                break;
            }
        }
        dialog = new MaterialDialog.Builder(context)
                .items(pressureEntries)
                .itemsCallbackSingleChoice(selectedPressureIndex, (dialog, itemView, which, text) -> {
                    selectedPressureIndex = which;
                    return true;
                })
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive((dialog, which) -> {
                    // Saved, relabelled and announced without comparing with the previous unit.
                    AppSettings.setPressureUnit(context, pressureValues[selectedPressureIndex]);
                    updatePressureUnit();
                    EventBus.getDefault().post(new SettingsEvent(SettingsEventType.PRESSURE_FORMAT_CHANGED));
                })
                .build();
        dialog.show();
    }

    @OnClick(R.id.item_precipitation_unit)
    public void onPrecipitationUnitClicked() {
        if (dialog != null && dialog.isShowing()) return;
        String precipitationUnitValue = AppSettings.getPrecipitationUnit(context);
        // Same lookup as for wind speed, against the precipitation values.
        for (int i = 0; i < precipitationValues.length; i++) {
            if (precipitationValues[i].equals(precipitationUnitValue)) {
                selectedPrecipitationIndex = i;
                break;
            }
        }
        dialog = new MaterialDialog.Builder(context)
                .items(precipitationEntries)
                .itemsCallbackSingleChoice(selectedPrecipitationIndex, (dialog, itemView, which, text) -> {
                    selectedPrecipitationIndex = which;
                    return true;
                })
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive((dialog, which) -> {
                    // As with pressure, saved and announced without comparing with the previous
                    // unit.
                    AppSettings.setPrecipitationUnit(context, precipitationValues[selectedPrecipitationIndex]);
                    updatePrecipitationUnit();
                    EventBus.getDefault().post(new SettingsEvent(SettingsEventType.PRECIPITATION_FORMAT_CHANGED));
                })
                .build();
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An open picker goes with the view, as its Done updates the bound views.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Unbinding releases the bound views, which is why the open dialog is dismissed before it.
        unbinder.unbind();
    }
}
