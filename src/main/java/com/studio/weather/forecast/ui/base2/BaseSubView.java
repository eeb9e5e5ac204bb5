/*
 * Base FrameLayout for screen sections hosted inside a BaseActivity. On construction it inflates
 * the subclass layout, binds its views and registers with the activity through
 * addLifecycleListener. LifecycleDispatcher later calls the onStart through onDestroy hooks on
 * registered views. Progress and dialog requests are forwarded to the host activity.
 */
package com.studio.weather.forecast.ui.base2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.studio.weather.forecast.ui.base.BaseActivity;

public abstract class BaseSubView extends FrameLayout implements LifecycleView {
    private Unbinder unbinder;
    private BaseActivity baseActivity;

    public BaseSubView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Outside a BaseActivity nothing is inflated or bound, and the forwarding methods below do
        // nothing.
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
            baseActivity.addLifecycleListener(this);
            // With a null root, the layout's own root layout params are not applied, so the view
            // is added with FrameLayout defaults.
            View view = LayoutInflater.from(context).inflate(getLayout(), null);
            addView(view);
            unbinder = ButterKnife.bind(this, view);
            // Consumes clicks so they don't reach the views below
            view.setOnClickListener(v -> {
            });
            // onCreate runs here, during construction, after the views are bound.
            onCreate();
        }
    }

    public abstract int getLayout();

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    @Override
    public void showProgress() {
        if (baseActivity != null) baseActivity.showProgress();
    }

    @Override
    public void showProgressWithMessage(String message) {
        if (baseActivity != null) baseActivity.showProgressWithMessage(message);
    }

    @Override
    public void hideProgress() {
        if (baseActivity != null) baseActivity.hideProgress();
    }

    @Override
    public void showInfoDialog(String message) {
        if (baseActivity != null) baseActivity.showInfoDialog(message);
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Clears any dialog and progress the host is showing, then releases the bindings. Subclasses
     * that override this should call super.
     */
    public void onDestroy() {
        if (baseActivity != null) baseActivity.hideInfoDialog();
        if (baseActivity != null) baseActivity.hideProgress();
        if (unbinder != null) unbinder.unbind();
    }
}
