/*
 * Two callbacks home subviews call; DailySubview calls onDailyDetailClicked from its more row.
 */
package com.studio.weather.forecast.ui.home;

public interface HomeListener {
    void onDailyDetailClicked();

    void onDetailsClicked();
}
