/*
 * Reads and writes each setting through static calls on the default SharedPreferences, with each
 * getter giving its own default when the key is absent. Writes go through small typed put helpers,
 * so a key must always be written with the type its getter reads. Unit and format defaults come
 * from string-array resources by index, lists of address ids are kept as comma-separated strings,
 * and times of day as minutes after midnight.
 */
package com.studio.weather.forecast.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.units.PrecipitationUnit;
import com.studio.weather.forecast.units.PressureUnit;
import com.studio.weather.forecast.units.TimeOfDay;
import com.studio.weather.forecast.units.WindSpeedUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's settings, one key each in the default SharedPreferences. Raw weather data is in
 * degF, mph and hPa, and those are the default units.
 */
public class AppSettings {

    /**
     * Looked up on each call and never stored, so the class holds no Context between calls.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once, so a read right after sees the new value,
        // while the disk write happens in the background and reports no failure to the caller.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        // Types must match their getters: reading a long key with getInt, or the reverse, throws
        // ClassCastException, so address ids stay longs.
        prefs(context).edit().putLong(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        // morning_time, afternoon_time and the counters are ints and must not be written as longs.
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Ids are stored comma separated, e.g. "5,9"; an empty string gives an empty list.
     */
    private static List<Long> getIds(Context context, String key) {
        List<Long> ids = new ArrayList<>();
        for (String id : prefs(context).getString(key, "").split(",")) {
            // trim() allows spaces around ids and the check skips blank pieces: "5, ,9" splits
            // into "5", " ", "9" and gives [5, 9]; any other non-numeric piece makes
            // Long.parseLong throw NumberFormatException.
            if (!id.trim().isEmpty()) ids.add(Long.parseLong(id.trim()));
        }
        return ids;
    }

    /**
     * A time of day is stored as minutes after midnight.
     */
    private static TimeOfDay getTime(Context context, String key, int defaultHour) {
        // The default is in minutes too: defaultHour 6 gives 360, which splits back into 6:00; a
        // stored 435 gives hour 7, minute 15.
        int minutes = prefs(context).getInt(key, defaultHour * 60);
        TimeOfDay timeOfDay = new TimeOfDay();
        timeOfDay.hour = minutes / 60;
        timeOfDay.minute = minutes % 60;
        return timeOfDay;
    }

    private static String[] values(Context context, int arrayRes) {
        // Read from resources on each call; getters that take entry [1] need the array to have at
        // least two entries in the order their comments give.
        return context.getResources().getStringArray(arrayRes);
    }

    // Units and formats

    /**
     * One of temperature_unit_entryvalues_list_preference: index 0 Celsius, index 1 Fahrenheit.
     */
    public static String getTemperatureUnit(Context context) {
        // The default is entry 1, so an unset key reads as Fahrenheit.
        return prefs(context).getString("temperature_unit", values(context, R.array.temperature_unit_entryvalues_list_preference)[1]);
    }

    public static void setTemperatureUnit(Context context, String value) {
        putString(context, "temperature_unit", value);
    }

    public static boolean isFahrenheit(Context context) {
        // Only an exact match with entry 1 returns true; any other stored string, even one outside
        // the array, returns false.
        return getTemperatureUnit(context).equals(values(context, R.array.temperature_unit_entryvalues_list_preference)[1]);
    }

    /**
     * One of time_format_entryvalues_list_preference: index 0 12-hour, index 1 24-hour.
     */
    public static String getTimeFormat(Context context) {
        return prefs(context).getString("time_format", values(context, R.array.time_format_entryvalues_list_preference)[0]);
    }

    public static void setTimeFormat(Context context, String value) {
        putString(context, "time_format", value);
    }

    public static boolean is12HourFormat(Context context) {
        // Same exact-match rule against entry 0, which is also the default, so an unset key gives
        // the 12-hour format.
        return getTimeFormat(context).equals(values(context, R.array.time_format_entryvalues_list_preference)[0]);
    }

    /**
     * A date pattern, or "SYSTEM_DATE_FORMAT" / empty for the device's format.
     */
    public static String getDateFormat(Context context) {
        return prefs(context).getString("date_format", "");
    }

    public static void setDateFormat(Context context, String value) {
        putString(context, "date_format", value);
    }

    public static String getWindSpeedUnit(Context context) {
        // Stored as the enum constant's toString() text, and the default is that text for Mph, so
        // callers compare against toString() values.
        return prefs(context).getString("wind_speed_unit", WindSpeedUnit.Mph.toString());
    }

    public static void setWindSpeedUnit(Context context, String value) {
        putString(context, "wind_speed_unit", value);
    }

    public static String getPressureUnit(Context context) {
        return prefs(context).getString("pressure_unit", PressureUnit.hPa.toString());
    }

    public static void setPressureUnit(Context context, String value) {
        putString(context, "pressure_unit", value);
    }

    public static String getPrecipitationUnit(Context context) {
        return prefs(context).getString("precipitation_unit", PrecipitationUnit.in.toString());
    }

    public static void setPrecipitationUnit(Context context, String value) {
        putString(context, "precipitation_unit", value);
    }

    /**
     * Nothing writes this key; the light, weather-dependent background is the default.
     */
    public static boolean isDarkBackground(Context context) {
        return prefs(context).getBoolean("dark_background_enable", false);
    }

    // Ongoing notification

    public static boolean isOngoingNotificationEnabled(Context context) {
        return prefs(context).getBoolean("ongoing_notification_enabled", false);
    }

    public static void setOngoingNotificationEnabled(Context context, boolean enabled) {
        putBoolean(context, "ongoing_notification_enabled", enabled);
    }

    /**
     * "temperature" or "conditions": what the status-bar icon shows.
     */
    public static String getNotificationInfoType(Context context) {
        // Any stored string other than these two is returned as is.
        return prefs(context).getString("notification_info_type", "temperature");
    }

    public static void setNotificationInfoType(Context context, String value) {
        putString(context, "notification_info_type", value);
    }

    /**
     * Address of the ongoing notification; 0 means none chosen.
     */
    public static long getNotificationAddressId(Context context) {
        return prefs(context).getLong("notification_address_id", 0);
    }

    public static void setNotificationAddressId(Context context, long id) {
        putLong(context, "notification_address_id", id);
    }

    /**
     * Nothing writes this key; the background refresh runs hourly.
     */
    public static long getUpdateFrequencyMinutes(Context context) {
        return prefs(context).getLong("update_frequency_minutes", 60);
    }

    // Daily notification

    public static boolean isDailyNotificationEnabled(Context context) {
        return prefs(context).getBoolean("daily_notification_enabled", false);
    }

    public static void setDailyNotificationEnabled(Context context, boolean enabled) {
        putBoolean(context, "daily_notification_enabled", enabled);
    }

    /**
     * Before noon; 6:00 unless set.
     */
    public static TimeOfDay getMorningTime(Context context) {
        return getTime(context, "morning_time", 6);
    }

    public static void setMorningTime(Context context, int hour, int minute) {
        // Packs the time as hour * 60 + minute, e.g. 7:15 stores 435, which getTime splits back.
        putInt(context, "morning_time", hour * 60 + minute);
    }

    /**
     * From noon on; 18:00 unless set.
     */
    public static TimeOfDay getAfternoonTime(Context context) {
        return getTime(context, "afternoon_time", 18);
    }

    public static void setAfternoonTime(Context context, int hour, int minute) {
        // Same packing as setMorningTime: 18:30 stores 1110.
        putInt(context, "afternoon_time", hour * 60 + minute);
    }

    public static List<Long> getAlertAddressIds(Context context) {
        return getIds(context, "daily_address_ids");
    }

    public static void setAlertAddressIds(Context context, String ids) {
        // Takes the already joined string, e.g. "5,9", so the caller must format ids the way
        // getIds parses them.
        putString(context, "daily_address_ids", ids);
    }

    public static String getLastNotificationTime(Context context) {
        // Kept as an opaque string; before the first setLastNotificationTime a caller gets the
        // empty default.
        return prefs(context).getString("last_daily_notification_time", "");
    }

    public static void setLastNotificationTime(Context context, String time) {
        putString(context, "last_daily_notification_time", time);
    }

    // Severe alerts and rain/snow reminder

    public static boolean isSevereAlertsEnabled(Context context) {
        return prefs(context).getBoolean("severe_alerts_enabled", false);
    }

    public static void setSevereAlertsEnabled(Context context, boolean enabled) {
        putBoolean(context, "severe_alerts_enabled", enabled);
    }

    public static boolean isRainSnowAlarmEnabled(Context context) {
        return prefs(context).getBoolean("rain_snow_alarm_enabled", false);
    }

    public static void setRainSnowAlarmEnabled(Context context, boolean enabled) {
        putBoolean(context, "rain_snow_alarm_enabled", enabled);
    }

    /**
     * Percent threshold as an integer string, one of chance_of_precipitation_entryvalues_list_preference
     * (the first unless set).
     */
    public static String getChanceOfPrecipitation(Context context) {
        // Returned as text; callers convert it to a number themselves, and the default needs the
        // array to have at least one entry.
        return prefs(context).getString("chance_of_precipitation", values(context, R.array.chance_of_precipitation_entryvalues_list_preference)[0]);
    }

    public static void setChanceOfPrecipitation(Context context, String value) {
        putString(context, "chance_of_precipitation", value);
    }

    public static List<Long> getSevereAlertsLocationIds(Context context) {
        // Same comma-separated format as the daily alert ids, under its own key.
        return getIds(context, "severe_alerts_address_ids");
    }

    public static void setSevereAlertsLocationIds(Context context, String ids) {
        // The caller supplies the joined string, as for setAlertAddressIds.
        putString(context, "severe_alerts_address_ids", ids);
    }

    public static List<Long> getRainSnowLocationIds(Context context) {
        // Same format again, kept apart from the severe-alert list so each reminder has its own
        // locations.
        return getIds(context, "rain_snow_address_ids");
    }

    public static void setRainSnowLocationIds(Context context, String ids) {
        putString(context, "rain_snow_address_ids", ids);
    }

    // Weather news

    public static boolean isDailyWeatherNewsEnabled(Context context) {
        // Unlike the other notification switches this defaults to true, so news stays on until
        // turned off.
        return prefs(context).getBoolean("daily_weather_news_enabled", true);
    }

    public static void setDailyWeatherNewsEnabled(Context context, boolean enabled) {
        putBoolean(context, "daily_weather_news_enabled", enabled);
    }

    /**
     * Address shown in the news dialog; 0 or less means the first address.
     */
    public static long getNewsAddressId(Context context) {
        return prefs(context).getLong("news_address_id", 0);
    }

    public static void setNewsAddressId(Context context, long id) {
        putLong(context, "news_address_id", id);
    }

    // Location and prompts

    /**
     * Nothing writes this key; the current location is detected while no address is stored.
     */
    public static boolean isAutoLocationEnabled(Context context) {
        return prefs(context).getBoolean("auto_location_enabled", true);
    }

    public static boolean isGpsPromptEnabled(Context context) {
        // Defaults to true, so the GPS prompt stays on until false is stored.
        return prefs(context).getBoolean("gps_prompt_enabled", true);
    }

    /**
     * Stores the value as given: callers pass false (the unticked inverse of "never ask") to stop
     * the prompt.
     */
    public static void setGpsPromptEnabled(Context context, boolean value) {
        putBoolean(context, "gps_prompt_enabled", value);
    }

    public static boolean isNeverShowExit(Context context) {
        // Defaults to false until setNeverShowExit stores true.
        return prefs(context).getBoolean("never_show_exit", false);
    }

    public static void setNeverShowExit(Context context, boolean value) {
        putBoolean(context, "never_show_exit", value);
    }

    public static boolean isRatePromptEnabled(Context context) {
        return prefs(context).getBoolean("rate_prompt_enabled", true);
    }

    /**
     * Stores the value as given: false stops the rate prompt.
     */
    public static void setRatePromptEnabled(Context context, boolean value) {
        putBoolean(context, "rate_prompt_enabled", value);
    }

    public static int getRateCounter(Context context) {
        // Starts at 0; the class only stores the counter, so counting up and comparing it with a
        // threshold is left to the caller.
        return prefs(context).getInt("rate_counter", 0);
    }

    public static void setRateCounter(Context context, int counter) {
        putInt(context, "rate_counter", counter);
    }

    public static boolean isProPromptEnabled(Context context) {
        // Defaults to true like the rate prompt, so it stays on until false is stored.
        return prefs(context).getBoolean("pro_prompt_enabled", true);
    }

    /**
     * Stores the value as given: false stops the pro-version prompt.
     */
    public static void setProPromptEnabled(Context context, boolean value) {
        putBoolean(context, "pro_prompt_enabled", value);
    }

    public static int getProPromptCount(Context context) {
        // Starts at 0 and, like the rate counter, is only stored here, never incremented.
        return prefs(context).getInt("pro_prompt_count", 0);
    }

    public static void setProPromptCount(Context context, int count) {
        putInt(context, "pro_prompt_count", count);
    }
}
