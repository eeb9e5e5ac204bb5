/*
 * On any broadcast it receives, starts location detection with no callback listener, but only when
 * a network connection is available.
 */
package com.studio.weather.forecast.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.NetworkUtils;
import com.studio.weathersdk.location.LocationDetector;

public class GPSStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            new LocationDetector(context, null).detect(context);
        }
    }
}
