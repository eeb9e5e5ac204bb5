package com.utils;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * Shortcuts to NetworkUtils and DateUtils.
 */
public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static void showToast(Context context, @StringRes int messageRes) {
        // Resolves the string resource, then shows a short toast.
        DateUtils.showToast(context, context.getString(messageRes));
    }
}
