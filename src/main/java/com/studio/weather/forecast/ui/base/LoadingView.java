/*
 * Progress and info dialog operations shared by BaseActivity and BaseFragment.
 */
package com.studio.weather.forecast.ui.base;

public interface LoadingView extends BaseView {

    public void hideProgress();

    void showProgressWithMessage(String message);

    void showInfoDialog(String message);

    void showProgress();
}
