/*
 * Builds Google Mobile Ads requests, banners and interstitials, and places banners into layout
 * containers. Each creator starts loading at once. Banners come back hidden (GONE), and
 * interstitials come back loaded but not shown. Callers then pass a banner to attachAdView, where
 * a null banner or AppConfig.ADS_ENABLED being off makes the container disappear. Unit ids are
 * read from string resources.
 */
package com.studio.weather.forecast.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.utils.AppLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.AppConfig;

public class AdManager {

    public static AdRequest createAdRequest(Context context) {
        // A plain request with no targeting; every ad created here loads with one of these.
        return new AdRequest.Builder().build();
    }

    /**
     * Puts the banner into the container and shows it; the container is hidden
     * when there is no banner or ads are disabled (AppConfig.ADS_ENABLED).
     */
    public static void attachAdView(ViewGroup container, AdView adView) {
        try {
            if (adView == null || !AppConfig.ADS_ENABLED) {
                container.setVisibility(View.GONE);
                return;
            }
            // A view that already has a parent cannot be added to another one, so it is detached
            // first; when it already sits in this very container nothing changes.
            if (adView.getParent() != null) {
                if (adView.getParent() == container) {
                    return;
                }
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            container.setVisibility(View.VISIBLE);
            // Empties the container so the banner ends up as its only child.
            container.removeAllViews();
            container.addView(adView);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static InterstitialAd createInterstitialAd(Context context,
                                                      AdListener adListener) {
        String unitId = context.getString(R.string.interstitial_full_screen);
        // The interstitial is bound to the application context rather than to the caller's
        // context.
        InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.loadAd(createAdRequest(context));
        interstitialAd.setAdListener(adListener);
        return interstitialAd;
    }

    public static AdView createHomeBanner(Context context, AdListener listener) {
        // Returns null when ads are off or there is no context; attachAdView handles that null by
        // hiding its container.
        if (context == null || !AppConfig.ADS_ENABLED) {
            return null;
        }

        String unitId = context.getString(R.string.banner_home);
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        adView.loadAd(createAdRequest(context));
        adView.setAdListener(listener);
        adView.setVisibility(View.GONE);
        return adView;
    }

    public static AdView createExitBanner(Context context, AdListener listener) {
        // The banner is built on the application context, while the unit id is read through the
        // caller's context.
        Context appContext = context.getApplicationContext();
        String unitId = context.getString(R.string.banner_exit_dialog);
        return createBanner(appContext, unitId, listener);
    }

    /**
     * Builds a 300x250 medium-rectangle banner; a null listener is simply not set.
     */
    public static AdView createBanner(Context context, String unitId, AdListener adListener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(unitId);
        adView.loadAd(createAdRequest(context));
        if (adListener != null) {
            adView.setAdListener(adListener);
        }
        adView.setVisibility(View.GONE);
        return adView;
    }

}
