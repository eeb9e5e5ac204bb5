/*
 * Starts the weather news service when the screen turns on or the user unlocks the device. The
 * overlay permission is checked before anything else, and NewsPrefs must also allow news. Any
 * other action is ignored.
 */
package com.studio.weather.forecast.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.AppLog;
import com.utils.NetworkUtils;
import com.studio.weather.forecast.preferences.NewsPrefs;
import com.studio.weather.forecast.services.GetDataNewsService;

public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.hasOverlayPermission(context)) {
            AppLog.log("Overlay permission not granted");
            return;
        }
        String action = intent.getAction();
        AppLog.log("action: " + action);
        // A null action is ignored.
        if (action != null
                && (action.equals(Intent.ACTION_SCREEN_ON)
                || action.equals(Intent.ACTION_USER_PRESENT)
                || action.equals(Intent.ACTION_USER_UNLOCKED))) {
            showWeatherNews(context);
        }
    }

    /**
     * Public and callable on its own, so it checks the overlay permission again instead of relying
     * on onReceive; enqueue failures are only printed.
     */
    public void showWeatherNews(Context context) {
        AppLog.log("can Show Weather News: " + NewsPrefs.shouldShowNews(context));
        if (NewsPrefs.shouldShowNews(context)
                && NetworkUtils.hasOverlayPermission(context)) {
            try {
                GetDataNewsService.enqueue(context, new Intent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
