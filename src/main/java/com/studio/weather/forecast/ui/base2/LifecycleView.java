/*
 * Adds nothing to LoadingView; BaseSubView implements it as its lifecycle-aware type.
 */
package com.studio.weather.forecast.ui.base2;

import com.studio.weather.forecast.ui.base.LoadingView;

public interface LifecycleView extends LoadingView {
}
