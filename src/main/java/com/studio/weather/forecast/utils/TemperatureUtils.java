package com.studio.weather.forecast.utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.app.events.SettingsEvent;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.appwidgets.WidgetProvider_4x2;
import com.studio.weather.forecast.appwidgets.WidgetProvider_4x3;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.units.PrecipitationUnit;
import com.studio.weather.forecast.units.PressureUnit;
import com.studio.weather.forecast.units.WindSpeedUnit;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Unit conversions and formats for the weather values (which arrive in degF, mph, hPa and inches
 * per hour), plus the image, dialog, event and widget helpers the screens share.
 */
public class TemperatureUtils {

    /**
     * Degrees Fahrenheit to whole degrees Celsius, e.g. 71.6 gives 22.
     */
    public static long fahrenheitToCelsius(double fahrenheit) {
        // The arithmetic is in double, so 5 / 9 is not integer division: (71.6 - 32) * 5 / 9 =
        // 22.0.
        return Math.round((fahrenheit - 32) * 5 / 9);
    }

    public static double toKilometersPerHour(double mph) {
        // One mile is exactly 1.609344 km, so 10 mph gives 16.09.
        return mph * 1.609344;
    }

    public static double toMetersPerSecond(double mph) {
        // 10 mph gives 4.47 m/s.
        return mph * 0.44704;
    }

    public static double toMillimetersOfMercury(double hPa) {
        // 1013.25 hPa gives about 760 mmHg.
        return hPa * 0.750062;
    }

    public static double toInchesOfMercury(double hPa) {
        // 1013.25 hPa gives about 29.92 inHg.
        return hPa * 0.02953;
    }

    /**
     * A wind speed in mph, in the unit of the setting, e.g. "16 km/h".
     */
    public static String formatWindSpeed(Context context, double mph, boolean withUnit) {
        // The setting must not be null; any value not matched below shows mph.
        String unit = AppSettings.getWindSpeedUnit(context);
        double value = mph;
        int unitRes = R.string.unit_mph;
        if (unit.equals(WindSpeedUnit.Kmh.toString())) {
            value = toKilometersPerHour(mph);
            unitRes = R.string.unit_km_per_h;
        } else if (unit.equals(WindSpeedUnit.Ms.toString())) {
            value = toMetersPerSecond(mph);
            unitRes = R.string.unit_met_per_s;
        } else if (unit.equals(WindSpeedUnit.Knot.toString())) {
            // 10 mph is about 8.69 knots.
            value = mph * 0.868976;
            unitRes = R.string.unit_knot;
        } else if (unit.equals(WindSpeedUnit.Fts.toString())) {
            // 10 mph is about 14.67 ft/s.
            value = mph * 1.466667;
            unitRes = R.string.unit_fts;
        }
        // Whole numbers only: 10 mph in km/h shows as 16.
        return Math.round(value) + (withUnit ? " " + context.getString(unitRes) : "");
    }

    /**
     * A pressure in hPa, in the unit of the setting (hPa and mBar are the same value).
     */
    public static String formatPressure(Context context, double hPa, DecimalFormat decimalFormat, boolean withUnit) {
        // The setting must not be null; any value not matched below shows hPa.
        String unit = AppSettings.getPressureUnit(context);
        double value = hPa;
        int unitRes = R.string.unit_hPa;
        if (unit.equals(PressureUnit.mmHg.toString())) {
            value = toMillimetersOfMercury(hPa);
            unitRes = R.string.unit_mmHg;
        } else if (unit.equals(PressureUnit.inHg.toString())) {
            value = toInchesOfMercury(hPa);
            unitRes = R.string.unit_inHg;
        } else if (unit.equals(PressureUnit.mBar.toString())) {
            // The same number as hPa; only the label changes.
            unitRes = R.string.unit_mBar;
        }
        return decimalFormat.format(value) + (withUnit ? " " + context.getString(unitRes) : "");
    }

    /**
     * A precipitation intensity in inches, in the unit of the setting.
     */
    public static String formatPrecipitation(Context context, float inches, DecimalFormat decimalFormat, boolean withUnit) {
        if (AppSettings.getPrecipitationUnit(context).equals(PrecipitationUnit.mm.toString())) {
            // 25.4 mm per inch: 0.1 in gives 2.54 mm.
            return decimalFormat.format(inches * 25.4) + (withUnit ? " " + context.getString(R.string.unit_mm) : "");
        }
        // Any other setting shows inches.
        return decimalFormat.format(inches) + (withUnit ? " " + context.getString(R.string.unit_in) : "");
    }

    /**
     * A humidity fraction as a percentage, e.g. 0.456 gives "46%".
     */
    public static String formatHumidity(Context context, float fraction, boolean withUnit) {
        // context is not used; the unit is always %.
        return Math.round(fraction * 100) + (withUnit ? "%" : "");
    }

    /**
     * A temperature in degF, in the unit of the setting, e.g. "12°".
     */
    public static String formatTemperature(Context context, float fahrenheit) {
        // 53.6 degF shows as 54 in Fahrenheit or 12 in Celsius.
        long value = AppSettings.isFahrenheit(context) ? Math.round(fahrenheit) : fahrenheitToCelsius(fahrenheit);
        return value + context.getString(R.string.unit_temperature);
    }

    /**
     * Labels for temperature_unit_entryvalues_list_preference: Celsius first, then Fahrenheit.
     */
    public static String[] getTemperatureUnitEntries(Context context) {
        return new String[]{context.getString(R.string.temp_c), context.getString(R.string.temp_f)};
    }

    /**
     * Labels for chance_of_precipitation_entryvalues_list_preference, e.g. "> 50%" for "50".
     */
    public static String[] getChanceOfPrecipitationEntries(Context context) {
        String[] values = context.getResources().getStringArray(R.array.chance_of_precipitation_entryvalues_list_preference);
        String[] entries = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            entries[i] = "> " + values[i] + "%";
        }
        return entries;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static void loadImage(Context context, @DrawableRes int res, ImageView imageView) {
        imageView.setImageResource(res);
    }

    /**
     * The placeholder is shown when there is no image to load.
     */
    public static void loadImage(Context context, @DrawableRes int res, @DrawableRes int placeholderRes, ImageView imageView) {
        // A resource id of 0 means no image, so the placeholder is shown.
        imageView.setImageResource(res != 0 ? res : placeholderRes);
    }

    /**
     * A message dialog with an OK button; its text is set before each show.
     */
    public static MaterialDialog createInfoDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .positiveText(R.string.action_ok)
                .build();
    }

    public static void selectAddress(long addressId) {
        EventBus.getDefault().post(new AddressEvent(WeatherEventType.ADDRESS_SELECTED, addressId));
    }

    /**
     * The lists reload, and the new address is shown.
     */
    public static void notifyAddressAdded(long addressId) {
        // Posted in this order: the list change first, then the selection.
        EventBus.getDefault().post(new AddressEvent(WeatherEventType.ADDRESS_LIST_CHANGED, addressId));
        selectAddress(addressId);
    }

    public static void notifySettingsChanged(Context context, SettingsEventType type) {
        EventBus.getDefault().post(new SettingsEvent(type));
    }

    /**
     * Asks the widget's provider to draw it again.
     */
    public static void updateWidget(Context context, int widgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
        // A widget id with no provider info, such as one already removed, is skipped.
        if (info != null) {
            sendUpdate(context, info.provider, new int[]{widgetId});
        }
    }

    public static void updateAllWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Only these two providers are refreshed; any other widget size needs adding to this
        // array.
        for (Class<?> provider : new Class<?>[]{WidgetProvider_4x2.class, WidgetProvider_4x3.class}) {
            ComponentName componentName = new ComponentName(context, provider);
            // With no widgets placed, an empty id array is still broadcast.
            sendUpdate(context, componentName, manager.getAppWidgetIds(componentName));
        }
    }

    private static void sendUpdate(Context context, ComponentName provider, int[] widgetIds) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The explicit component delivers the update to this provider only, not to every widget
        // receiver.
        intent.setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        context.sendBroadcast(intent);
    }
}
