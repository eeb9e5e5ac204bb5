package com.studio.weather.forecast.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.studio.weather.forecast.data.prefs.AppSettings;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times and dates as the screens show them: in a place's time zone (by id or by offset), and
 * dates in the date format of the settings.
 */
public class DateFormatter {

    /**
     * Formats in the time zone with the given id, e.g. "Europe/Paris".
     */
    public static String formatTime(long millis, String timeZoneId, String pattern) {
        // A new SimpleDateFormat per call, since that class is not thread-safe and format changes
        // its zone; an unknown id falls back to GMT.
        return format(new SimpleDateFormat(pattern, Locale.getDefault()), millis, TimeZone.getTimeZone(timeZoneId));
    }

    /**
     * Formats at the given offset from UTC in milliseconds, e.g. 3600000 for UTC+1.
     */
    public static String formatTime(long millis, int offsetMillis, String pattern) {
        // Shifts the instant by the offset and prints it as UTC: 12:00 UTC plus 3600000 prints
        // 13:00. No daylight-saving rules apply.
        return format(new SimpleDateFormat(pattern, Locale.getDefault()), millis + offsetMillis, TimeZone.getTimeZone("UTC"));
    }

    /**
     * The current time at the given offset from UTC.
     */
    public static String formatTime(int offsetMillis, String pattern) {
        return formatTime(System.currentTimeMillis(), offsetMillis, pattern);
    }

    /**
     * The day and date, e.g. "Mon, 05/12/2024", in the time zone with the given id.
     */
    public static String formatDate(Context context, long millis, String timeZoneId) {
        return formatDay(context, millis, TimeZone.getTimeZone(timeZoneId));
    }

    /**
     * Today's day and date at the given offset from UTC.
     */
    public static String formatCurrentDate(Context context, int offsetMillis) {
        return formatDay(context, System.currentTimeMillis() + offsetMillis, TimeZone.getTimeZone("UTC"));
    }

    public static String getAmPm(boolean morning) {
        // Index 0 holds the AM string and 1 the PM one, in the default locale.
        return DateFormatSymbols.getInstance().getAmPmStrings()[morning ? 0 : 1];
    }

    private static String formatDay(Context context, long millis, TimeZone timeZone) {
        return format(new SimpleDateFormat("EEE", Locale.getDefault()), millis, timeZone)
                + ", " + format(dateFormat(context), millis, timeZone);
    }

    /**
     * The pattern chosen in the settings; for the system entry the device's date format, or the
     * locale's medium one when the device has none (as the settings screen shows it).
     */
    private static DateFormat dateFormat(Context context) {
        String pattern = AppSettings.getDateFormat(context);
        // An empty setting is treated like the system entry.
        if (TextUtils.isEmpty(pattern) || "SYSTEM_DATE_FORMAT".equals(pattern)) {
            String systemPattern = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
            if (TextUtils.isEmpty(systemPattern)) {
                return android.text.format.DateFormat.getMediumDateFormat(context);
            }
            pattern = systemPattern;
        }
        // The pattern must be valid for SimpleDateFormat, or this throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    private static String format(DateFormat format, long millis, TimeZone timeZone) {
        // Changes the zone of the given format before formatting with it.
        format.setTimeZone(timeZone);
        return format.format(millis);
    }
}
