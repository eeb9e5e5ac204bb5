/*
 * Shares one banner process-wide through a static field, null until assigned.
 */
package com.studio.weather.forecast.ads;

import com.google.android.gms.ads.AdView;

public class BannerHolder {

    public static AdView adView = null;

}
