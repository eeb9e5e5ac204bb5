/*
 * Loads one address by id from the SDK repository when the view is created. It keeps either all of
 * its hourly data or only the hours of one day, and hands that list to HourlyAdapter. The
 * background comes from the current condition icon and the current hour in the place's zone. The
 * address id and day travel in the argument bundle, are read in onCreate and used in onCreateView.
 * Views are bound in onCreateView and released in onDestroyView.
 */
package com.studio.weather.forecast.ui.hourly;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.daily.HourlyAdapter;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the hourly forecast of one saved address, or only the hours of one day when made by
 * newInstanceForDay. It shares its layout with DailyFragment.
 */
public class HourlyFragment extends BaseFragment {

    /**
     * Taken in onCreate; used for strings, settings and the adapter.
     */
    private Context context;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_background_hourly)
    ImageView ivBackground;
    @BindView(R.id.rv_hourly_daily)
    RecyclerView rvHourlyDaily;
    @BindView(R.id.tv_hourly_by_time)
    TextView tvHourlyByTime;

    private long addressId;
    /**
     * The chosen day in epoch seconds, or 0 for all hours.
     */
    private long dayTime;
    /**
     * Refilled on each onCreateView, and the adapter is given this same list.
     */
    private List<DataHour> hourlyData = new ArrayList<>();

    private Unbinder unbinder;

    public static HourlyFragment newInstance(long addressId) {
        // A day of 0 disables the filter, so every hour is listed.
        return newInstanceForDay(addressId, 0);
    }

    public static HourlyFragment newInstanceForDay(long addressId, long dayTime) {
        Bundle args = new Bundle();
        args.putLong("addressId", addressId);
        args.putLong("dayTime", dayTime);

        HourlyFragment fragment = new HourlyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // Requires creation through newInstance or newInstanceForDay, which set both arguments
        // read here.
        addressId = getArguments().getLong("addressId");
        dayTime = getArguments().getLong("dayTime");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hourly_daily, container, false);

        unbinder = ButterKnife.bind(this, view);
        getBaseActivity().setSupportActionBar(toolbar);
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvHourlyByTime.setText(context.getString(R.string.lbl_hourly_detail_title));

        Address address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);
        // When the address is missing or has no weather yet, only the title is set: the list has
        // no adapter and the background is not loaded.
        if (address != null && address.getWeatherEntity() != null) {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            String timezone = weatherEntity.getTimezone();
            // A day's hours are those whose date in the place's zone is the chosen day's date.
            String day = DateFormatter.formatTime(dayTime * 1000L, timezone, "yyyyMMdd");
            // The list is a field that outlives the view, so it is cleared before refilling to
            // avoid duplicating hours.
            hourlyData.clear();
            for (DataHour dataHour : weatherEntity.getHourly().getData()) {
                // If dayTime falls on a day whose date in the zone is, say, 20240512, then an hour
                // just after the next local midnight formats as 20240513 and is skipped. With
                // dayTime 0, the day string is computed but never compared.
                if (dayTime == 0 || day.equals(DateFormatter.formatTime(dataHour.getTime() * 1000L, timezone, "yyyyMMdd"))) {
                    hourlyData.add(dataHour);
                }
            }

            rvHourlyDaily.setLayoutManager(new LinearLayoutManager(context));
            rvHourlyDaily.setAdapter(new HourlyAdapter(context, hourlyData, weatherEntity));

            // The hour 0–23 in the place's zone, e.g. "07" parses to 7, goes with the current icon
            // to pick the background.
            int currentHour = Integer.parseInt(DateFormatter.formatTime(System.currentTimeMillis(), timezone, "HH"));
            int bgRes = WeatherUtils.getBackgroundResource(weatherEntity.getCurrently().getIcon(), currentHour);
            TemperatureUtils.loadImage(context, bgRes, ivBackground);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references bound in onCreateView, since the fragment can outlive its
        // view.
        unbinder.unbind();
    }

    // Swallows clicks on the container
    @OnClick(R.id.fragment_container)
    void fakeClick() {

    }

}
