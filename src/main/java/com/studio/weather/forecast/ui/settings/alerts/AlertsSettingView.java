/*
 * View contract for alert settings: loading state plus the precipitation-chance label.
 */
package com.studio.weather.forecast.ui.settings.alerts;

import com.studio.weather.forecast.ui.base.LoadingView;

public interface AlertsSettingView extends LoadingView {

    void setChanceOfPrecipitationText(String text);
}
