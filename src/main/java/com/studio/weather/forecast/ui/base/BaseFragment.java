/*
 * Base fragment that forwards LoadingView calls to its host activity when that host is a
 * BaseActivity. With any other host, each of these calls does nothing.
 */
package com.studio.weather.forecast.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment implements LoadingView {
    private BaseActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
            // The host is told of the attach so it can react in onActivityAttached.
            baseActivity.onActivityAttached();
        }
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    @Override
    public void showProgress() {
        if (baseActivity != null) {
            baseActivity.showProgress();
        }
    }

    @Override
    public void showProgressWithMessage(String message) {
        if (baseActivity != null) {
            baseActivity.showProgressWithMessage(message);
        }
    }

    @Override
    public void hideProgress() {
        if (baseActivity != null) {
            baseActivity.hideProgress();
        }
    }

    @Override
    public void showInfoDialog(String message) {
        if (baseActivity != null) {
            baseActivity.showInfoDialog(message);
        }
    }

    @Override
    public void onDestroy() {
        // These dialogs belong to the activity and are shared, so this also closes any that were
        // opened for another fragment or for the activity itself.
        if (baseActivity != null) {
            baseActivity.hideInfoDialog();
        }
        if (baseActivity != null) {
            baseActivity.hideProgress();
        }
        super.onDestroy();
    }
}
