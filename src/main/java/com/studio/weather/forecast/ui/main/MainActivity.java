/*
 * Hosts the main weather screen: it shows a splash with a loading overlay, asks MainPresenter to
 * open the saved location or detect one, and places HomeFragment, the nav menu fragment and the ad
 * views. The splash ends through finishSplash, either straight into refreshLocation or after an
 * interstitial whose onAdClosed callback runs refreshLocation. Volatile flags link the
 * interstitial listener to the splash, back-navigation and exit paths, so the ad is not shown over
 * an exit and the exit dialog can open as the ad appears. Back presses pop fragments first, and
 * only at the root go through the rate prompt and the exit dialog.
 */
package com.studio.weather.forecast.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FragmentUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdView;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.ui.base.BaseActivity;
import com.studio.weather.forecast.ui.home.HomeFragment;
import com.studio.weather.forecast.ui.menu.NavMenuFragment;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weather.forecast.utils.FragmentStackUtils;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.ads.AdManager;
import com.studio.weather.forecast.ads.BannerHolder;
import com.studio.weather.forecast.utils.ads.StoreUtils;
import com.utils.AppLog;
import com.utils.DateUtils;
import com.utils.NetworkUtils;
import com.wang.avi.AVLoadingIndicatorView;

public class MainActivity extends BaseActivity implements MainView {
    @BindView(R.id.nav_view)
    NavigationView navView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.rl_error)
    View errorView;

    @BindView(R.id.iv_error)
    ImageView ivError;

    @BindView(R.id.tv_error)
    TextView tvError;

    @BindView(R.id.tv_add_new_locations)
    TextView tvAddNewLocations;

    @BindView(R.id.fr_splash)
    FrameLayout frSplash;

    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;

    @BindView(R.id.fr_banner_bottom)
    FrameLayout frBannerBottom;

    @BindView(R.id.loading_icon)
    AVLoadingIndicatorView loadingIcon;

    /**
     * Set by showHomeForLocation; onBackPressed uses it to pop the home screen's child fragments
     * before taking the exit path.
     */
    private HomeFragment homeFragment;
    /**
     * Created only in the free build, so it stays null in the pro build; onDestroy checks for
     * that.
     */
    private CountDownTimer splashTimer;
    // Runs the splash's delayed steps; onDestroy drops the ones still waiting.
    private final Handler handler = new Handler();
    private MainPresenter presenter;
    /**
     * Null when ads are off, when the network was down in onCreate, or after a failed load,
     * because the failure callback clears it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Banner placed in the exit dialog; it is null until loadAds has run.
     */
    public AdView exitAd;
    /**
     * Set when the user confirms exit; it keeps finishSplash and the splash timer from showing the
     * interstitial.
     */
    private volatile boolean exitRequested = false;
    /**
     * Set once maybeShowBackAd has shown the interstitial; tryExitApp then opens the exit dialog
     * without the ad.
     */
    private volatile boolean interstitialShown = false;
    private volatile boolean waitingForAdClose = false;
    /**
     * Set by tryExitApp just before it shows the interstitial, then read and cleared in
     * onAdOpened.
     */
    private volatile boolean exitAdPending = false;

    /**
     * Counts back presses that popped a fragment, and only while ads are on; maybeShowBackAd uses
     * it for its every-fifth rule.
     */
    private int backPressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before the presenter and the splash touch them.
        ButterKnife.bind(this);
        presenter = new MainPresenter(getActivityContext());
        // The view is attached before initLocationContent, because loadAddressFromIntent calls
        // showHomeForLocation only when a view is attached.
        presenter.attachView(this);

        setupNavMenu();

        initLocationContent();
        initAdsSdk();
        // run() executes the body on the current thread, not on a new one, so interstitialAd is
        // already assigned (or left null) when startSplashTimer begins polling it.
        new Thread(() -> {
            loadInterstitialAd();

        }).run();
        // Banner and exit ads load 2 s later; onDestroy removes this callback if the activity is
        // destroyed first.
        handler.postDelayed(this::loadAds, 2000);

        // Started last, so the splash polls an interstitial that has already begun loading.
        startSplashTimer();
    }

    private void initLocationContent() {
        errorView.setVisibility(View.GONE);
        loadingIcon.show();
        // When saved addresses exist, HomeFragment appears right away; otherwise the screen waits
        // for location detection after the splash.
        presenter.loadAddressFromIntent(getIntent());
    }


    private void initAdsSdk() {
        if (AppConfig.ADS_ENABLED) {
            if(AppConfig.DEBUG){
                MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            }else {
                MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            }
        }
    }

    private void finishSplash() {
        // The interstitial is shown only when it has finished loading and the user is not leaving.
        if (!exitRequested && interstitialAd != null && interstitialAd.isLoaded()) {
            // Set before the ad call so the listener's onAdClosed() callback knows to hide the loading
            // overlay and run refreshLocation once the ad goes away.
            waitingForAdClose = true;
            interstitialAd.show();
        } else {
            refreshLocation();
            mProgressLoading.setVisibility(View.GONE);
        }
        // The splash is hidden on both paths; the loading overlay stays up only on the ad path,
        // until onAdClosed() fires.
        frSplash.setVisibility(View.GONE);
    }

    private void startSplashTimer() {
        frSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);
        // The pro build returns before the timer is made, so splashTimer stays null.
        if (AppConfig.IS_PRO_VERSION) {
            // Pro version: hold the splash for 1s, then continue.
            handler.postDelayed(this::finishSplash, 1000);
            return;
        }
        // Free version: wait up to 8s for the interstitial to become ready.
        splashTimer = new CountDownTimer(8000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keep waiting while an interstitial exists but is not ready (or the user is exiting);
                // the splash itself is hidden after 3s.
                if (interstitialAd != null && (!interstitialAd.isLoaded() || exitRequested)) {
                    // Elapsed time is 8000 minus the remaining time: with 5000 ms left, 3000 ms
                    // have passed, so the splash view goes while the loading overlay stays.
                    if (8000 - millisUntilFinished >= 3000) {
                        frSplash.setVisibility(View.GONE);
                    }
                    return;
                }
                // A missing or loaded interstitial ends the wait, and the first tick comes almost
                // at once, so with no interstitial the splash ends immediately; cancel() stops
                // later ticks so finishSplash runs only once.
                splashTimer.cancel();
                finishSplash();
            }

            @Override
            public void onFinish() {
                // After the full 8 s, finishSplash still shows the ad if it became ready in time;
                // otherwise it goes straight to refreshLocation.
                finishSplash();
            }
        };
        splashTimer.start();
    }

    public void loadAds() {
        if (AppConfig.ADS_ENABLED) {
            // Skipped with no network, which leaves exitAd null and creates no new banner.
            if (DateUtils.isNetworkConnected(getActivityContext())) {
                // As in onCreate, run() keeps both loads on the calling thread: the banner first,
                // then the exit ad.
                new Thread(() -> {
                    loadBannerAd();

                }).run();
                new Thread(() -> {
                    loadExitAd();

                }).run();
            }
        }
    }

    private void loadBannerAd() {
        if (AppConfig.ADS_ENABLED) {
            if (DateUtils.isNetworkConnected(getActivityContext())) {
                // The banner lives in the static BannerHolder.adView, so onResume can attach the
                // same view again.
                BannerHolder.adView = AdManager.createHomeBanner(getActivityContext(), new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // The banner is hidden on failure and shown once loaded, so it appears
                        // only when it has content.
                        if (BannerHolder.adView != null) {
                            BannerHolder.adView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (BannerHolder.adView != null) {
                            BannerHolder.adView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                AdManager.attachAdView(frBannerBottom, BannerHolder.adView);
            }
        }
    }

    private void loadExitAd() {
        // exitAd is only created here, so the exit dialog attaches null if loadAds skipped
        // this because ads are off or the network is down.
        exitAd = AdManager.createExitBanner(getActivityContext(), new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                exitAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                exitAd.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the interstitial that is shown after the splash, on back navigation
     * and before the exit dialog.
     */
    private void loadInterstitialAd() {
        if (AppConfig.ADS_ENABLED) {
            if (DateUtils.isNetworkConnected(getActivityContext())) {
                interstitialAd = AdManager.createInterstitialAd(getActivityContext(), new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Clearing the field on failure ends the splash wait on the next tick, and
                        // the show paths fall back to no ad.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // Only the exit path sets this flag, so the dialog is built as the ad
                        // appears and is waiting when the user closes the ad.
                        if (exitAdPending) {
                            exitAdPending = false;
                            showExitDialog();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Loaded again for the later back presses.
                        interstitialAd.loadAd(AdManager.createAdRequest(getActivityContext()));
                        // True only for the ad shown at the end of the splash; ads shown on back
                        // or exit leave the loading overlay and the location alone.
                        if (waitingForAdClose) {
                            waitingForAdClose = false;
                            mProgressLoading.setVisibility(View.GONE);
                            refreshLocation();
                        }
                    }
                });
            }
        }
    }

    private void setupNavMenu() {
        // The menu fragment replaces its container without a back stack entry, so back presses
        // never pop it.
        NavMenuFragment fragment = new NavMenuFragment();
        FragmentUtils.replace(getSupportFragmentManager(), fragment, R.id.fr_navigation_menu, false);
    }

    private void refreshLocation() {
        // With GPS off, the permission flow runs first and may open the turn-on-GPS or accuracy
        // dialog; the location request below runs either way.
        if (!NetworkUtils.isGpsEnabled(getActivityContext())) {
            presenter.checkLocationPermission();
        }
        presenter.requestLocation(false);
        // Reads the current intent, which onNewIntent keeps up to date, to show an alert or the
        // pro prompt.
        presenter.handleNewIntent(getIntent());
    }

    @Override
    public void showLocationNotFound() {
        // Shows the error panel with its add-location button; the presenter calls this when
        // detection fails and no address is saved.
        TemperatureUtils.loadImage(getActivityContext(), R.drawable.ic_satellite, ivError);
        errorView.setVisibility(View.VISIBLE);
        tvAddNewLocations.setVisibility(View.VISIBLE);
        tvError.setText(getString(R.string.msg_alert_location_not_found));
    }

    @Override
    public void showHomeForLocation(long addressId) {
        // Each call builds a new HomeFragment for the given address and replaces the old one
        // without a back stack entry.
        errorView.setVisibility(View.GONE);
        homeFragment = HomeFragment.newInstance(addressId);
        FragmentUtils.replace(getSupportFragmentManager(), homeFragment, R.id.fragment_container, false);
    }

    public void openNavDrawer() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * Locked keeps the drawer closed against swipes; the back path unlocks it after popping a
     * fragment.
     */
    public void setDrawerLocked(boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Shows the interstitial on the first back navigation and on every fifth
     * one after that, if it is ready.
     */
    private void maybeShowBackAd() {
        if (AppConfig.ADS_ENABLED) {
            // With backPressCount 0 the ad shows, then not at 1 to 4, then again at 5, 10 and so
            // on; an ad that has not loaded yet simply misses that slot.
            if (backPressCount == 0 || backPressCount % 5 == 0) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialShown = true;
                }
            }
            // The count advances whether or not an ad showed.
            backPressCount++;
        }
    }

    /**
     * Tries to show the pre-loaded interstitial ad for the "tap back to exit"
     * path. If the interstitial is ready and has not already been shown, it is
     * displayed and the exit dialog is deferred until the ad closes. Otherwise
     * the exit dialog is shown immediately.
     */
    public void tryExitApp() {
        if (interstitialAd != null && interstitialAd.isLoaded() && !interstitialShown) {
            // The exit dialog opens from the listener's onAdOpened() callback, under the ad.
            exitAdPending = true;
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }

    @OnClick(R.id.tv_add_new_locations)
    void onAddNewLocation() {
        // Search needs the network, so taps while offline only show a toast.
        if (!DateUtils.isNetworkConnected(getActivityContext())) {
            DateUtils.showToast(getActivityContext(), getString(R.string.msg_alert_network_not_found));
            return;
        }
        Intent intent = new Intent(getActivityContext(), SearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 116: request code of the location settings screen
        if (requestCode == 116) {
            // The presenter's accuracy dialog opened the settings screen with this code; detection
            // is forced only if the user switched to high accuracy, and otherwise nothing happens.
            if (presenter.isHighAccuracyMode()) {
                presenter.requestLocation(true);
            }
        }
    }

    private void showExitDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        ViewGroup exitAdContainer = view.findViewById(R.id.rl_container_ads_exit);
        AdManager.attachAdView(exitAdContainer, exitAd);
        CheckBox cbNeverShow = view.findViewById(R.id.cb_never_show_again);
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivityContext())
                .title(R.string.msg_exit_app)
                .customView(view, false)
                .negativeText(R.string.action_cancel)
                .onNegative((dialog1, which) -> {
                    // Cancel still saves the never-show choice, so the next back press at the root
                    // may finish straight away.
                    AppSettings.setNeverShowExit(getActivityContext(), cbNeverShow.isChecked());
                })
                .positiveText(R.string.action_yes)
                .onPositive((dialog1, action) -> {
                    // Keeps the splash from showing the interstitial while the activity is
                    // closing.
                    exitRequested = true;
                    AppSettings.setNeverShowExit(getActivityContext(), cbNeverShow.isChecked());
                    // finish() runs 150 ms later through a new main-thread Handler, which the
                    // removeCallbacksAndMessages call in onDestroy does not clear.
                    new Handler().postDelayed(() -> {
                        finish();
                    }, 150);
                });

        // Any exception from showing the dialog is logged rather than thrown.
        try {
            dialog.build().show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in refreshLocation, see this
        // intent.
        setIntent(intent);
        presenter.loadAddressFromIntent(intent);
        presenter.handleNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.ADS_ENABLED) {
            // Re-attaches the shared banner each time the screen returns to the foreground.
            AdManager.attachAdView(frBannerBottom, BannerHolder.adView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps it from calling finishSplash after the activity is gone.
        if (splashTimer != null) splashTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            // Detaching unregisters the presenter's EventBus subscription and its connectivity
            // receiver.
            presenter.detachView();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is handled as a back press.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Order matters: the drawer goes first, then the activity back stack, then HomeFragment's
        // child stack; the rate prompt or exit runs only when all of these are empty.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                FragmentStackUtils.popTopFragment(getSupportFragmentManager());
                setDrawerLocked(false);
                maybeShowBackAd();
            } else if (homeFragment != null && FragmentUtils.getFragmentsInStack(homeFragment.getChildFragmentManager()) != null && FragmentUtils.getFragmentsInStack(homeFragment.getChildFragmentManager()).size() > 0) {
                FragmentUtils.popAll(homeFragment.getChildFragmentManager());
                maybeShowBackAd();
            } else {
                // When the rate dialog shows, it takes the place of the exit step for this press.
                if (checkRatePrompt()) {
                    return;
                }
                // Once never-show has been saved from the exit dialog's checkbox, the app finishes
                // without asking.
                if (!AppSettings.isNeverShowExit(getActivityContext())) {
                    tryExitApp();
                } else {
                    finish();
                }
            }
        }
    }

    @OnClick({R.id.fr_splash, R.id.progress_loading})
    void fakeClickProgress() {
        // Consumes clicks so they do not reach the views underneath
    }

    private boolean checkRatePrompt() {
        if (AppSettings.isRatePromptEnabled(getActivityContext())) {
            // The counter grows on every back press at the root while the prompt is on: a stored 7
            // becomes 8, and 8 % 8 is 0, so the dialog shows; presses 9 to 15 pass through to
            // exit.
            int counter = AppSettings.getRateCounter(getActivityContext()) + 1;
            AppSettings.setRateCounter(getActivityContext(), counter);
            if (counter > 0 && counter % 8 == 0) {
                showRateDialog();
                return true;
            }
        }
        return false;
    }

    private void showRateDialog() {
        // No thanks and Rate both turn the prompt off for good; Later leaves the counter running.
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivityContext())
                .content(R.string.lbl_rate_app_content)
                .negativeText(R.string.action_later)
                .neutralText(R.string.action_no_thanks)
                .onNeutral((dialog1, which) -> AppSettings.setRatePromptEnabled(getActivityContext(), false))
                .positiveText(R.string.action_rate_five_stars)
                .onPositive((dialog1, action) -> {
                    AppSettings.setRatePromptEnabled(getActivityContext(), false);
                    StoreUtils.openRateStore(getActivityContext());
                });
        dialog.build().show();
    }
}
