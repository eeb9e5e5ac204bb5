/*
 * Shows the daily forecast as two horizontal lists, one of day items and one of temperature bars
 * sized against each other. setDataForViews stores the address, creates each adapter on first use
 * over lists this class owns, then refills those lists in place and calls updateChart, which turns
 * the daily highs and lows into DailyTemperature bar data. The first day is left out of both
 * lists. A default EventBus registration made in the constructor redraws everything when the
 * temperature unit changes, and onDestroy removes it.
 */
package com.studio.weather.forecast.ui.home.views;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.utils.AppLog;
import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.app.events.SettingsEvent;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.ui.base2.BaseSubView;
import com.studio.weather.forecast.ui.home.HomeListener;
import com.studio.weather.forecast.ui.home.views.adapters.BarChartDailyItem;
import com.studio.weather.forecast.ui.home.views.adapters.DailyItemAdapter;
import com.studio.weather.forecast.units.DailyTemperature;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailySubview extends BaseSubView {
    @BindView(R.id.rv_daily)
    RecyclerView rvDaily;
    @BindView(R.id.rv_chart_daily)
    RecyclerView rvChartDaily;
    private DailyItemAdapter dailyAdapter;
    private BarChartDailyItem chartAdapter;
    private WeatherEntity weatherEntity;
    /**
     * Owned list handed to DailyItemAdapter; it is cleared and refilled, never replaced, so the
     * adapter keeps seeing the current days.
     */
    private List<DataDay> dailyItems = new ArrayList<>();
    /**
     * Backs BarChartDailyItem the same way; updateChart clears and refills it.
     */
    private List<DailyTemperature> chartItems = new ArrayList<>();
    private final DailyItemAdapter.OnDayClickListener itemListener;
    private final HomeListener homeListener;
    /**
     * Last address drawn, kept so a settings change can redraw it.
     */
    private Address address;
    private Context context;

    public DailySubview(Context context, DailyItemAdapter.OnDayClickListener itemListener, HomeListener homeListener) {
        super(context);
        this.itemListener = itemListener;
        this.homeListener = homeListener;
        this.context = getContext();
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_daily;
    }

    public void setDataForViews(Address address) {
        // Without weather data nothing is drawn and the stored address is not updated.
        if (address == null || address.getWeatherEntity() == null)
            return;
        try {
            this.address = address;
            this.weatherEntity = address.getWeatherEntity();
            // Built once; later calls only refill chartItems.
            if (chartAdapter == null) {
                chartAdapter = new BarChartDailyItem(context, chartItems);
                rvChartDaily.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                rvChartDaily.setAdapter(chartAdapter);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rvChartDaily.setMinimumWidth(dailyItems.size() * DateUtils.dpToPx(getContext(),
                            56));
                }
            }
            if (weatherEntity.getDaily() == null) return;

            dailyItems.clear();
            dailyItems.addAll(weatherEntity.getDaily().getData());
            // Drops the first day; with an empty daily list this throws and the catch below logs
            // it.
            dailyItems.remove(0);
            if (dailyAdapter == null) {
                dailyAdapter = new DailyItemAdapter(context, dailyItems, weatherEntity.getTimezone(), itemListener);
                rvDaily.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                rvDaily.setAdapter(dailyAdapter);
            } else {
                // Later calls reuse the adapter and only pass the new timezone before the refresh.
                dailyAdapter.setTimeZone(weatherEntity.getTimezone());
                dailyAdapter.notifyDataSetChanged();
            }
            // Runs after the adapters exist, as updateChart notifies chartAdapter.
            updateChart();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Needs chartAdapter built by setDataForViews first, and reads the weatherEntity stored there.
     */
    public void updateChart() {
        if (weatherEntity != null
                && weatherEntity.getDaily() != null && !weatherEntity.getDaily().getData().isEmpty()) {
            ArrayList<DailyTemperature> temperatures = new ArrayList<>();
            int barMaxValue = 0;
            int barTop = Integer.MIN_VALUE;
            int barBottom = Integer.MIN_VALUE;
            for (DataDay dailyEntity : weatherEntity.getDaily().getData()) {
                double temperatureMax = dailyEntity.getTemperatureMax();
                double temperatureMin = dailyEntity.getTemperatureMin();
                // Daily values are held in Fahrenheit and converted only for Celsius display.
                if (!AppSettings.isFahrenheit(context)) {
                    temperatureMax = TemperatureUtils.fahrenheitToCelsius(temperatureMax);
                    temperatureMin = TemperatureUtils.fahrenheitToCelsius(temperatureMin);
                }
                double max = Math.round(temperatureMax);
                double min = Math.round(temperatureMin);

                // Example: max 80.4 and min 61.6 round to 80 and 62, giving a bar value of 18.
                int value = (int) Math.abs(max - min);
                if (barMaxValue < value)
                    barMaxValue = value;
                // The highest max and the highest min of all the days.
                if (barTop < max) {
                    barTop = (int) max;
                }
                if (barBottom < min) {
                    barBottom = (int) min;
                }
                temperatures.add(new DailyTemperature(value, (int) min, (int) max));
            }

            for (int i = 0; i < temperatures.size(); i++) {
                // Every bar carries the same totalRange, highestMin and highestTemp taken over all
                // days, including the first day that is removed below.
                temperatures.get(i).totalRange = barMaxValue;
                temperatures.get(i).highestMin = barBottom;
                temperatures.get(i).highestTemp = barTop;
            }

            int maxHeight = 0;
            for (int i = 0; i < temperatures.size(); i++) {
                DailyTemperature entity = temperatures.get(i);
                // Multiplied before the integer division, as the bars are; totalRange of 0 (every
                // day max equals min) throws and is caught by setDataForViews.
                int barHeight = DateUtils.dpToPx(getContext(),
                        BarChartDailyItem.maxBarHeightDp) * entity.range / entity.totalRange
                        + DateUtils.dpToPx(getContext(),
                        BarChartDailyItem.maxBarHeightDp) * Math.abs(entity.highestTemp - entity.maxTemp) / entity.totalRange;
                if (maxHeight < barHeight)
                    maxHeight = barHeight;
            }
            // 55 dp is added to the tallest bar, and every item then gets this one
            // containerHeight.
            maxHeight = maxHeight + DateUtils.dpToPx(getContext(),
                    55);
            for (int i = 0; i < temperatures.size(); i++) {
                temperatures.get(i).containerHeight = maxHeight;
            }
            // Removed only after the shared values are set, matching the day list, which also
            // skips the first day.
            temperatures.remove(0);
            chartItems.clear();
            chartItems.addAll(temperatures);
            chartAdapter.notifyDataSetChanged();
        }
    }

    /*Events*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event == null) return;
        // Only a unit change redraws; a null stored address returns at the guard in
        // setDataForViews.
        if (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED) {
            setDataForViews(address);
        }
    }


    @OnClick(R.id.rl_more)
    void onShowDailyDetail() {
        // With no homeListener the tap does nothing.
        if (homeListener != null) {
            homeListener.onDailyDetailClicked();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in the constructor.
        EventBus.getDefault().unregister(this);
    }
}
