/*
 * Screen callbacks MainPresenter uses, alongside LoadingView's progress methods.
 */
package com.studio.weather.forecast.ui.main;

import com.studio.weather.forecast.ui.base.LoadingView;

public interface MainView extends LoadingView {
	void showHomeForLocation(long addressId);

	void showLocationNotFound();
}
