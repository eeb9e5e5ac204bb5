// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (an ad service, not served
// here); only the sizes the app uses. No ad is ever fetched, so a size carries nothing.
package com.google.android.gms.ads;

public class AdSize {

    /** The 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize();
    /** The 300x250 dp banner. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
