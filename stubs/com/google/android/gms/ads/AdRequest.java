// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (an ad service, not served
// here); written from the app's callers, which only build a plain request.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code a load reports when no ad is there to show. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
