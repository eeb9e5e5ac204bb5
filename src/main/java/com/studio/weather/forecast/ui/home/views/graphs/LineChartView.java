/*
 * Callbacks that LineChartPresenter uses to deliver chart points with their colours, the chart
 * type, and a request to recompute the current data.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import com.github.mikephil.charting.data.Entry;
import com.studio.weather.forecast.ui.base.LoadingView;

import java.util.List;

public interface LineChartView extends LoadingView {
    void showData(List<Entry> list, int lineColor, int fillColor);

    void setChartType(int chartType);

    void notifyChartDataChanged();
}
