/*
 * View contract for news settings; it adds nothing to the loading view.
 */
package com.studio.weather.forecast.ui.settings.news;

import com.studio.weather.forecast.ui.base.LoadingView;

public interface NewsSettingView extends LoadingView {
}
