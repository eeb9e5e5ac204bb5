/*
 * Shows the coming hours of weather for one address as a horizontally scrolling row of items and a
 * line chart of temperatures. setDataForViews takes an Address, refills hourlyData, creates or
 * refreshes the adapter, widens the RecyclerView to fit every item, then rebuilds the chart. The
 * last address is kept so that settings events for temperature unit or time format, delivered on
 * the main thread, can run setDataForViews again. The view registers on the default EventBus in
 * its constructor and unregisters in onDestroy. A click on rl_more is passed to
 * HomeListener.onDetailsClicked when a listener was given.
 */
package com.studio.weather.forecast.ui.home.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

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
import com.studio.weather.forecast.ui.custom.chart.LineView;
import com.studio.weather.forecast.ui.home.HomeListener;
import com.studio.weather.forecast.ui.home.views.adapters.HourlyItemAdapter;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HourlySubView extends BaseSubView {
    @BindView(R.id.rv_hour_weather_address)
    RecyclerView rvHourlyWeatherAddress;

    @BindView(R.id.chart_hourly)
    LineView lineChartView;


    /**
     * Refilled in place by setDataForViews rather than replaced, so it stays the same list object
     * that was handed to the adapter's constructor; its size also sets the chart width.
     */
    private List<DataHour> hourlyData = new ArrayList<>();
    /**
     * Field initialisers run after the superclass constructor, so this holds whatever getContext()
     * returns at that point.
     */
    private Context context = getContext();
    private HomeListener listener;
    private HourlyItemAdapter hourlyAdapter;
    private WeatherEntity weatherEntity;
    private Address address;

    public HourlySubView(Context context, HomeListener homeListener) {
        super(context);
        this.listener = homeListener;
        // Registered here and unregistered only in onDestroy, so a sub-view that is never destroyed
        // stays registered.
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.rl_more)
    void onShowHourlyDetail() {
        // The listener may be null when the view was built without one, and the click then does
        // nothing.
        if (listener != null) {
            listener.onDetailsClicked();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_hourly;
    }

    public void setDataForViews(Address address) {
        // Returns before touching any state, so a null address leaves the previous display in
        // place. This covers a settings event that arrives before any data.
        if (address == null || address.getWeatherEntity() == null) return;
        try {
            this.address = address;
            //===== Hourly
            this.weatherEntity = address.getWeatherEntity();
            // An entity without hourly data returns here, after address and weatherEntity were
            // already stored.
            if (weatherEntity.getHourly() == null) return;
            // Cleared before subList is taken. With an empty data list, subList(1, 0) throws, the
            // catch logs it, and hourlyData stays empty.
            hourlyData.clear();
            // Skips index 0 and keeps entries 1 to 24, or as many as there are.
            hourlyData.addAll(weatherEntity.getHourly().getData().subList(1, Math.min(25, weatherEntity.getHourly().getData().size())));
            // The adapter and its horizontal layout manager are created only once; later calls
            // hand the adapter the new entity and redraw every row.
            if (hourlyAdapter == null) {
                hourlyAdapter = new HourlyItemAdapter(context, hourlyData, weatherEntity);
                rvHourlyWeatherAddress.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                rvHourlyWeatherAddress.setAdapter(hourlyAdapter);
            } else {
                hourlyAdapter.setWeather(weatherEntity);
                hourlyAdapter.notifyDataSetChanged();
            }
            //set chart layout width
            adjustChartWidth();
            //init chart
            setupLineChart(weatherEntity);
        } catch (Exception e) {
            AppLog.logException(e);
        }


    }

    private void adjustChartWidth() {
        // Item count times the item dimension, plus DateUtils.dpToPx(context, 20). If the
        // dimension is 60px and that call returns 40, 24 entries give 24 * 60 + 40 = 1480px.
        int widthRecyclerView = hourlyData.size() * context.getResources().getDimensionPixelOffset(R.dimen.width_hourly_item) + DateUtils.dpToPx(context, 20);

        ViewGroup.LayoutParams params = rvHourlyWeatherAddress.getLayoutParams();
        params.width = widthRecyclerView;
        rvHourlyWeatherAddress.setLayoutParams(params);
    }


    private void setupLineChart(WeatherEntity weatherEntity) {
        if (weatherEntity == null) {
            return;
        }
        lineChartView.setVisibility(VISIBLE);

        //chart
        List<DataHour> hours = new ArrayList<>(weatherEntity.getHourly().getData());
        // Takes the same window as hourlyData, entries 1 to 24, from a fresh copy of the entity's
        // list, so chart point i and adapter row i come from the same entry.
        hours = hours.subList(1, Math.min(25, hours.size()));
        ArrayList<Float> floatValues = new ArrayList<>();
        ArrayList<Float> temperatures = new ArrayList<>();
        ArrayList<String> bottomTextList = new ArrayList<>();
        for (int i = 0; i < hours.size(); i++) {
            // The raw temperature is treated as Fahrenheit: it is only rounded when the setting is
            // Fahrenheit, and otherwise goes through TemperatureUtils.fahrenheitToCelsius. Either
            // way the label is the whole number, the unit_temperature string and a C or F suffix.
            if (!AppSettings.isFahrenheit(context)) {
                long temp = TemperatureUtils.fahrenheitToCelsius(hours.get(i).getTemperature());
                bottomTextList.add(String.valueOf(temp) + context.getString(R.string.unit_temperature) + "C");
                temperatures.add((float) temp);
            } else {
                long temp = Math.round(hours.get(i).getTemperature());
                bottomTextList.add(String.valueOf(temp) + context.getString(R.string.unit_temperature) + "F");
                temperatures.add((float) temp);
            }
        }
        // Collections.min throws on an empty list, which happens when the data has exactly one
        // entry. The exception reaches the catch in setDataForViews after the adapter was already
        // refreshed.
        float normalTemp = Collections.min(temperatures);
        // Shifts every value down by the minimum so the lowest point plots at zero. For example,
        // 50, 55 and 53 become 0, 5 and 3, while the labels keep the real temperatures.
        normalizeValues(temperatures, floatValues, normalTemp);
        lineChartView.setColor(Color.parseColor("#BABDC2"));
        lineChartView.setDrawDotLine(true); // optional
        lineChartView.setPopupTextSize(10);
        lineChartView.setFilled(true);
        lineChartView.setColorPopup(Color.parseColor("#04C26A"));
        lineChartView.setShowPopup(1);
        lineChartView.setBottomTextList(bottomTextList);
        // The same label list serves both as the text under each point and as the data text.
        lineChartView.setDataTextList(bottomTextList);
        lineChartView.setFloatDataList(floatValues);
    }

    /**
     * Appends listIn[i] - normal to listOut for each index without clearing listOut first, so the
     * caller must pass an empty list to get exactly one value per input.
     */
    public void normalizeValues(List<Float> listIn, ArrayList<Float> listOut, float normal) {
        for (int i = 0; i < listIn.size(); i++) {
            listOut.add(listIn.get(i) - normal);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event != null) {
            // Only the two event types that change what this view prints trigger a redraw. The
            // redraw uses the last stored address, and setDataForViews skips it while that is
            // still null.
            if (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED
                    || event.type == SettingsEventType.TIME_FORMAT_CHANGED
            ) {
                setDataForViews(address);
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
