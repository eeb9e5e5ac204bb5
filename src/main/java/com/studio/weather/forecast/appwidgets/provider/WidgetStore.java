/*
 * Keeps per-widget state for the widget code, mostly as JSON objects stored as strings through
 * PrefsUtils. One object maps each widget id to its address id and list position. Another maps an
 * address id to the widget that asked for its refresh. A third records when a refresh of an
 * address failed, and canRetryRefresh turns that into a one-minute hold. Two static lists hold
 * widget ids whose hourly or daily list should move a page, and the list factories use them up in
 * onDataSetChanged. Read errors fall back to defaults, and most write errors are swallowed.
 */
package com.studio.weather.forecast.appwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.utils.AppLog;
import com.utils.PrefsUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WidgetStore {

    /**
     * Kept only in process memory, as widget id strings, and lost when the process ends. Each
     * factory removes its own id and moves one page.
     */
    public static List<String> hourlyPendingIds = new ArrayList<>();
    public static List<String> dailyPendingIds = new ArrayList<>();

    /**
     * Clamps the position into the list, e.g. with 3 addresses 5 becomes 2 and -1 becomes 0. It
     * then saves the chosen address for the widget and returns it.
     */
    public static Address resolveAddress(Context context, int addressPosition, int appWidgetId) {
        List<Address> list = WeatherSdk.getInstance().getAddressRepository().getAddresses();
        if (!list.isEmpty()) {
            addressPosition = addressPosition < 0 ? 0 : addressPosition;
            addressPosition = addressPosition < list.size() ? addressPosition : list.size() - 1;
            Address address = list.get(addressPosition);
            saveWidgetAddress(context, appWidgetId, address.getId(), addressPosition);
            return address;
        }
        // With no addresses, the widget is saved with address id 0 and position 0, and null is
        // returned.
        saveWidgetAddress(context, appWidgetId, 0, 0);
        return null;
    }

    /**
     * Reads, changes and writes the whole JSON; the new entry replaces any earlier one for that
     * widget. Failures are dropped, leaving the stored value unchanged.
     */
    public static void saveWidgetAddress(Context context, int appWidgetId, long addressId, int addressPosition) {
        try {
            String json = PrefsUtils.getString(context, ".widget_app_ids", "");
            json = json.isEmpty() ? "{}" : json;
            JSONObject jsonObject = new JSONObject(json);
            JSONObject widgetEntry = new JSONObject();
            widgetEntry.put("address_id", addressId);
            widgetEntry.put("address_position", addressPosition);
            jsonObject.put(String.valueOf(appWidgetId), widgetEntry);
            PrefsUtils.putString(context, ".widget_app_ids", jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when the widget has no entry or the stored JSON cannot be read.
     */
    public static long loadAddressId(Context context, int appWidgetId) {
        try {
            String json = PrefsUtils.getString(context, ".widget_app_ids", "");
            json = json.isEmpty() ? "{}" : json;
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(String.valueOf(appWidgetId)))
                return jsonObject.getJSONObject(String.valueOf(appWidgetId)).getLong("address_id");
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return 0;
    }

    /**
     * Returns -1 when the widget is missing, because getJSONObject throws on an absent key.
     */
    public static int loadAddressPosition(Context context, int appWidgetId) {
        try {
            String json = PrefsUtils.getString(context, ".widget_app_ids", "");
            json = json.isEmpty() ? "{}" : json;
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getJSONObject(String.valueOf(appWidgetId)).getInt("address_position");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * True only when this address's refresh entry names exactly this widget id, compared as
     * strings.
     */
    public static boolean isWidgetMapped(Context context, int appWidgetId, long addressId) {
        try {
            JSONObject jsonObject = new JSONObject(PrefsUtils.getString(context, "widget_refresh_mapping", "{}"));
            if (jsonObject.has(String.valueOf(addressId)))
                if (jsonObject.getString(String.valueOf(addressId)).equals(String.valueOf(appWidgetId)))
                    return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Each address maps to one widget, and a later call for the same address overwrites it. The
     * result is false in every case.
     */
    public static boolean mapWidgetToAddress(Context context, int appWidgetId, long addressId) {
        try {
            JSONObject jsonObject = new JSONObject(PrefsUtils.getString(context, "widget_refresh_mapping", "{}"));
            jsonObject.put(String.valueOf(addressId), String.valueOf(appWidgetId));
            PrefsUtils.putString(context, "widget_refresh_mapping", jsonObject.toString());
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Stores the failure time in milliseconds under the address id; the result is false in every
     * case.
     */
    public static boolean markRefreshFailed(Context context, long addressId) {
        try {
            JSONObject jsonObject = new JSONObject(PrefsUtils.getString(context, "widget_refresh_failed", "{}"));
            jsonObject.put(String.valueOf(addressId), System.currentTimeMillis());
            PrefsUtils.putString(context, "widget_refresh_failed", jsonObject.toString());
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks only that a mark exists, however old it is.
     */
    public static boolean hasRefreshFailed(Context context, long addressId) {
        try {
            JSONObject jsonObject = new JSONObject(PrefsUtils.getString(context, "widget_refresh_failed", "{}"));
            if (jsonObject.has(String.valueOf(addressId)))
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Writes the JSON back even when the address had no mark.
     */
    public static void clearRefreshFailed(Context context, long addressId) {
        try {
            JSONObject jsonObject = new JSONObject(PrefsUtils.getString(context, "widget_refresh_failed", "{}"));
            if (jsonObject.has(String.valueOf(addressId)))
                jsonObject.remove(String.valueOf(addressId));
            PrefsUtils.putString(context, "widget_refresh_failed", jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * E.g. failed at t: at t + 30,000 ms the result is false, at t + 61,000 ms true. An unmarked
     * address or unreadable JSON gives true.
     */
    public static boolean canRetryRefresh(Context context, long addressId) {
        try {
            JSONObject jsonObject = new JSONObject(PrefsUtils.getString(context, "widget_refresh_failed", "{}"));
            // A failed refresh blocks retries for one minute
            if (jsonObject.has(String.valueOf(addressId)))
                if ((System.currentTimeMillis() - jsonObject.getLong(String.valueOf(addressId))) < 60000L) {
                    return false;
                }
        } catch (Exception e) {
        }
        return true;
    }

    public static void notifyDataChanged(Context context, int appWidgetId) {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Only the daily list's view id is notified, and the host then calls onDataSetChanged
            // on that widget's list factory.
            manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_daily_list);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

}
