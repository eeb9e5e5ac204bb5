package com.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting plus a few device helpers (dp, network, location, installed apps, toast).
 */
public class DateUtils {

    /**
     * Formats in the device's time zone.
     */
    public static String formatTime(long millis, String pattern) {
        // millis are epoch milliseconds; server times are seconds and need multiplying by 1000
        // first. A new formatter each call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Formats millis shifted by offsetMillis from UTC (a place's offset, e.g. 3600000 for UTC+1).
     */
    public static String formatWithOffset(long millis, int offsetMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Printing in UTC an instant moved by the offset gives the place's clock: 12:00 UTC with
        // 3600000 prints 13:00.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // An offset in hours becomes millis as hours * 3600000, e.g. 5.5 gives 19800000.
        return format.format(new Date(millis + offsetMillis));
    }

    /**
     * Formats in the time zone with the given id, e.g. "America/New_York".
     */
    public static String formatDate(long millis, String timeZoneId, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // An unknown id falls back to GMT without an error.
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date(millis));
    }

    public static String formatNumber(long number) {
        // Digits follow the default locale and may not be ASCII.
        return String.format(Locale.getDefault(), "%d", number);
    }

    public static String formatTwoDigits(int number) {
        // 7 gives "07"; 123 stays "123".
        return String.format(Locale.getDefault(), "%02d", number);
    }

    public static int dpToPx(Context context, int dp) {
        // 16 dp at density 2.0 is 32 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * True when location services are on (GPS or network provider).
     */
    public static boolean isLocationAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, String message) {
        // Needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
