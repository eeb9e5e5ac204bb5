/*
 * Starts other apps through the system chooser or a view intent, passing the app name from
 * resources as subject, share text or search term.
 */
package com.studio.weather.forecast.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.utils.constants.AppConstants;

/**
 * The About screen's actions, each a plain intent to another app.
 */
public class AppActions {

    public static void sendFeedback(Context context) {
        // A bare mailto uri with ACTION_SENDTO limits the choice to email apps and leaves the
        // recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // A null chooser title lets the system show its default title.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The package name is appended to STORE_URL directly, with no separator added here.
        intent.putExtra(Intent.EXTRA_TEXT, AppConstants.STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The store's search for apps like this one.
     */
    public static void moreApps(Context context) {
        // Uri.encode escapes the app name so spaces and symbols fit as the q value, e.g. a space
        // becomes %20.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/search?c=apps&q=" + Uri.encode(context.getString(R.string.app_name)))));
    }
}
