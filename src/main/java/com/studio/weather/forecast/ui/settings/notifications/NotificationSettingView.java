/*
 * View contract for notification settings: loading state, information type, the morning and
 * afternoon alert times, and messages.
 */
package com.studio.weather.forecast.ui.settings.notifications;

import com.studio.weather.forecast.ui.base.LoadingView;

public interface NotificationSettingView extends LoadingView {

    void showInformationType(String informationType);

    void showMorningAlertTime(String time);

    void showAfternoonAlertTime(String time);

    void showMessage(String message);
}
