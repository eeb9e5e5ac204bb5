/*
 * Callbacks through which DailyGraphPresenter pushes the address's weather entity and the scaled
 * per-day temperature rows to the screen.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import com.studio.weather.forecast.units.DailyTemperature;
import com.studio.weather.forecast.ui.base.LoadingView;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.List;

public interface DailyGraphView extends LoadingView {
    void showWeather(WeatherEntity weatherEntity);
    void showDays(List<DailyTemperature> days);
}
