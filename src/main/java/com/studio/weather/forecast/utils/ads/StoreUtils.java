package com.studio.weather.forecast.utils.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.studio.weather.forecast.utils.constants.AppConstants;

/**
 * Opens the app's store pages.
 */
public class StoreUtils {

    public static void openRateStore(Context context) {
        openStore(context, context.getPackageName());
    }

    /**
     * The pro version is this package with ".pro" appended.
     */
    public static void openProStore(Context context) {
        openStore(context, context.getPackageName() + ".pro");
    }

    private static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.STORE_URL + packageName));
        // NEW_TASK is needed because the context may be an application or service context, and
        // starting an activity from one of those requires the flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
