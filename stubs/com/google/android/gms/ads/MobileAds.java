// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (an ad service, not served
// here); written from the app's callers. No ad ever loads in this stand-in.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** There is no ad service to start, so this does nothing. */
    public static void initialize(Context context, String applicationCode) {
    }
}
