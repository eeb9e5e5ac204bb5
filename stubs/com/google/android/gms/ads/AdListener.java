// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (an ad service, not served
// here); the callbacks the app overrides. In this stand-in only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
