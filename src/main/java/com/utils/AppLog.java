package com.utils;

import android.util.Log;

/**
 * The app's log: plain messages, debug and info messages, and caught exceptions.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void log(String message) {
        // String.valueOf logs a null message as "null".
        Log.v(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        // The message is the throwable's toString, followed by its stack trace.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
