/*
 * Base activity that gives screens a locale-wrapped context, a fade transition, shared progress
 * and info dialogs, keyboard dismissal on outside taps, and lifecycle forwarding to sub-views.
 * onCreate builds the info dialog once, while the progress dialog is rebuilt on each show.
 * Sub-views registered through addLifecycleListener receive start, resume, pause, stop and destroy
 * events from the matching callbacks. onDestroy dismisses and drops both dialogs before it sends
 * the destroy event.
 */
package com.studio.weather.forecast.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.AppLog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.utils.LocaleHelper;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.ui.base2.BaseSubView;
import com.studio.weather.forecast.ui.base2.LifecycleDispatcher;
import com.studio.weather.forecast.ui.base2.LifecycleEvent;

public abstract class BaseActivity extends AppCompatActivity implements LoadingView {
    private MaterialDialog progressDialog;
    private MaterialDialog infoDialog;
    private LifecycleDispatcher lifecycleDispatcher;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Focus is read before dispatch and again after it, so a tap that moved focus to
            // another EditText is tested against the newly focused view.
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);

            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // x and y place the raw touch in the view's parent coordinates. With the view at
                // screen x 100 and left 20, a touch at raw x 50 gives x = 50 + 20 - 100 = -30,
                // which is below left, so on ACTION_UP the keyboard is hidden.
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];

                if (ev.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                                        .getWindowToken(),
                                0);
                    } catch (Exception e) {
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when dispatch or the focus check throws, and the event is then reported as
        // unhandled.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.wrap(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before attaching, so resources loaded through this activity
        // use LocaleHelper's context.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTransition();
        initInfoDialog();
    }

    private void initInfoDialog() {
        infoDialog = TemperatureUtils.createInfoDialog(this);
    }

    /**
     * The dispatcher is created on the first registration, and until then notifyLifecycle does
     * nothing.
     */
    public void addLifecycleListener(BaseSubView subView) {
        if (lifecycleDispatcher == null) {
            lifecycleDispatcher = new LifecycleDispatcher();
        }
        lifecycleDispatcher.addObserver(subView);
    }

    @Override
    public void showProgress() {
        // Any showing progress dialog is dismissed first, so a repeated call does not stack
        // dialogs. A failure to build or show the dialog is only logged.
        hideProgress();
        try {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.lbl_please_wait)
                    .progress(true, 0).show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void showProgressWithMessage(String message) {
        hideProgress();
        try {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .progress(true, 0).show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showInfoDialog(String message) {
        hideInfoDialog();
        // The previous info dialog is hidden even when the new message is null or blank, and in
        // that case nothing is shown. infoDialog exists only between onCreate and onDestroy.
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        infoDialog.setContent(message);
        infoDialog.show();
    }

    public void hideInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    // Called when a fragment attaches to this activity
    public void onActivityAttached() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        notifyLifecycle(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyLifecycle(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyLifecycle(LifecycleEvent.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyLifecycle(LifecycleEvent.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and released before sub-views get ON_DESTROY and before the
        // superclass tears the activity down. The other lifecycle events are sent after their
        // superclass call.
        hideProgress();
        hideInfoDialog();
        infoDialog = null;
        progressDialog = null;
        notifyLifecycle(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    private void notifyLifecycle(LifecycleEvent event) {
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.dispatchEvent(event);
        }
    }

    @TargetApi(21)
    private void applyTransition() {
        // Below API 21 no transition override is applied.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public Context getActivityContext() {
        return this;
    }

}
