/*
 * Turns a broadcast carrying the refresh action into a start of the ongoing notification service.
 * Any other action is ignored.
 */
package com.studio.weather.forecast.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.forecast.notification.OngoingNotificationHelper;

/**
 * Takes the ongoing notification's refresh button and refreshes the notification.
 */
public class ClockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so a null action falls through without error.
        if ("REFRESH_ONGOING_NOTIFICATION".equals(intent.getAction())) {
            OngoingNotificationHelper.startService(context);
        }
    }
}
