/*
 * Builds a line-chart series of one daily weather metric for a saved address and hands it to a
 * LineChartView, with matching line and fill colours. The chart type from the arguments picks the
 * metric and the colours. The fragment also receives the type through setChartType, and it reads
 * the day list, day count and timezone from here to label its axes, so both sides use the same
 * list with the first day skipped. Weather-data events for the current address rebuild the series,
 * while unit-setting events only ask the view to recompute its existing data.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.data.Entry;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.app.events.SettingsEvent;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LineChartPresenter extends BasePresenter<LineChartView> {
    private Address address;
    private Bundle arguments;
    /**
     * A value of 0, or any value outside 1 to 5, yields zero for every point and the precipitation
     * colours.
     */
    private int chartType = 0;
    private boolean fromGraphsScreen;

    LineChartPresenter(Context context, Bundle arguments) {
        super(context);
        this.arguments = arguments;
    }

    @Override
    public void attachView(LineChartView view) {
        super.attachView(view);
        // setChartType is pushed to the view before refreshChart, so the fragment already knows
        // the type when it later builds its axis formatter. The bundle is then cleared, so a
        // reattach keeps the current state.
        if (arguments != null) {
            if (arguments.containsKey("ADDRESS_ID")) {
                long addressId = arguments.getLong("ADDRESS_ID");
                address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);
            }
            if (arguments.containsKey("LINE_CHART_TYPE")) {
                chartType = arguments.getInt("LINE_CHART_TYPE");
                if (getView() != null) {
                    getView().setChartType(chartType);
                }
            }
            if (arguments.containsKey("IS_FROM_GRAPHS_SCREEN")) {
                fromGraphsScreen = arguments.getBoolean("IS_FROM_GRAPHS_SCREEN");
            }
            arguments = null;
        }
        // Runs even without arguments, so an attached view always receives showData, with an empty
        // list when there is no address or no data.
        refreshChart();

        EventBus.getDefault().register(this);
    }

    /**
     * Used by the fragment's setAddressId to switch addresses. It rebuilds the series but does not
     * reconfigure the x-axis labels.
     */
    void loadAddress(long addressId) {
        address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);
        refreshChart();
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    String getTimezone() {
        if (address != null && address.getWeatherEntity() != null) {
            return address.getWeatherEntity().getTimezone();
        }
        return null;
    }

    /**
     * Reports the size of getDays, which is one less than the raw daily count, or 0 when there is
     * no address or no data.
     */
    int getDayCount() {
        if (address != null) {
            List<DataDay> days = getDays();
            if (days != null) {
                return days.size();
            }
        }
        return 0;
    }

    List<DataDay> getDays() {
        if (address != null) {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null && weatherEntity.getDaily() != null) {
                if (!TemperatureUtils.isEmpty(weatherEntity.getDaily().getData())) {
                    // The list is copied before the first day is removed, so the entity's own
                    // daily list keeps all its entries.
                    List<DataDay> days = new ArrayList<>(weatherEntity.getDaily().getData());
                    days.remove(0); // Skip the first day
                    return days;
                }
            }

        }
        // Returns null rather than an empty list when data is missing, so callers must handle
        // null.
        return null;
    }

    private void refreshChart() {
        if (address != null) {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null && weatherEntity.getDaily() != null) {
                List<DataDay> days = getDays();
                if (!TemperatureUtils.isEmpty(days)) {
                    List<Entry> chartDataList = new ArrayList<>();
                    // Each point's x is its index in the skipped list, so x 0 is the second daily
                    // entry. The fragment passes this same list to its date axis formatter. A null
                    // day still yields a point with y 0, which keeps the indices aligned.
                    for (int i = 0, size = days.size(); i < size; i++) {
                        float data = 0;
                        DataDay day = days.get(i);
                        if (day != null) {
                            // Types 1 to 5 select precipitation intensity, pressure, wind speed,
                            // humidity and dew point. Values are passed on as the model returns
                            // them, with no unit conversion here.
                            switch (chartType) {
                                case 1:
                                    data = (float) day.getPrecipIntensity();
                                    break;
                                case 2:
                                    data = (float) day.getPressure();
                                    break;
                                case 3:
                                    data = (float) day.getWindSpeed();
                                    break;
                                case 4:
                                    data = (float) day.getHumidity();
                                    break;
                                case 5:
                                    data = (float) day.getDewPoint();
                                    break;
                            }
                        }
                        Entry entry = new Entry();
                        entry.setX(i);
                        entry.setY(data);
                        chartDataList.add(entry);
                    }
                    if (getView() != null) {
                        getView().showData(chartDataList, getLineColor(), getFillColor());
                        // Returning here stops the empty-list fallback below from replacing the
                        // series.
                        return;
                    }
                }
            }
        }
        // Reached when the address, entity, daily block or skipped list is missing or empty, so
        // the chart is cleared instead of keeping old points.
        if (getView() != null) {
            getView().showData(new ArrayList<>(), getLineColor(), getFillColor());
        }
    }

    /**
     * Mirrors getLineColor case for case, and unknown types fall back to the precipitation fill.
     */
    private int getFillColor() {
        int color;
        switch (chartType) {
            case 1:
                color = ContextCompat.getColor(context, R.color.precipitation_color_fill);
                break;
            case 2:
                color = ContextCompat.getColor(context, R.color.pressure_color_fill);
                break;
            case 3:
                color = ContextCompat.getColor(context, R.color.wind_color_fill);
                break;
            case 4:
                color = ContextCompat.getColor(context, R.color.humidity_color_fill);
                break;
            case 5:
                color = ContextCompat.getColor(context, R.color.dew_point_color_fill);
                break;
            default:
                color = ContextCompat.getColor(context, R.color.precipitation_color_fill);
        }
        return color;
    }

    private int getLineColor() {
        int color;
        switch (chartType) {
            case 1:
                color = ContextCompat.getColor(context, R.color.precipitation_color_line);
                break;
            case 2:
                color = ContextCompat.getColor(context, R.color.pressure_color_line);
                break;
            case 3:
                color = ContextCompat.getColor(context, R.color.wind_color_line);
                break;
            case 4:
                color = ContextCompat.getColor(context, R.color.humidity_color_line);
                break;
            case 5:
                color = ContextCompat.getColor(context, R.color.dew_point_color_line);
                break;
            default:
                color = ContextCompat.getColor(context, R.color.precipitation_color_line);
        }
        return color;
    }

    /**
     * Settings events do not rebuild the entries. The points keep their stored values, and only
     * the view's chart is recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED && chartType == 5) {
            // Only the unit that matches the current chart type redraws the chart. getView() is not
            // null-checked here, so this relies on the presenter unregistering in detachView.
            getView().notifyChartDataChanged();
        } else if (event.type == SettingsEventType.WIND_SPEED_UNIT_CHANGED && chartType == 3) {
            getView().notifyChartDataChanged();
        } else if (event.type == SettingsEventType.PRESSURE_FORMAT_CHANGED && chartType == 2) {
            getView().notifyChartDataChanged();
        } else if (event.type == SettingsEventType.PRECIPITATION_FORMAT_CHANGED && chartType == 1) {
            getView().notifyChartDataChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEvent event) {
        if (event.type == WeatherEventType.WEATHER_DATA_CHANGED) {
            long addressId = event.addressId;
            // Events for other addresses, or events that arrive before any address is loaded, are
            // ignored.
            if (address != null && addressId == address.getId()) {
                address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);
                // The chart is refreshed and then told to recompute from its new data.
                refreshChart();
                if (getView() != null) {
                    getView().notifyChartDataChanged();
                }
            }
        }
    }

    /**
     * Always returns true, so the fragment always takes its white axis-text branch.
     */
    boolean isChartEnabled() {
        return true;
    }
}
