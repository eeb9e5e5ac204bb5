package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default SharedPreferences.
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk later; readers in this process see the value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Reads an Integer or a String value, typed by the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String key, T defaultValue) {
        // The type of the default picks the reader: an Integer uses getInt, anything else is taken
        // as a String.
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(prefs(context).getInt(key, (Integer) defaultValue));
        }
        // A default that is neither Integer nor String throws ClassCastException.
        return (T) getString(context, key, (String) defaultValue);
    }

    public static <T> void setValue(Context context, String key, T value) {
        // Integers are stored with putInt, so they must be read back with an Integer default.
        if (value instanceof Integer) {
            prefs(context).edit().putInt(key, (Integer) value).apply();
        } else {
            putString(context, key, (String) value);
        }
    }
}
