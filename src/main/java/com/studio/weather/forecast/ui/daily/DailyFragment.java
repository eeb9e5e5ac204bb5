/*
 * Shows the daily forecast list for one saved address. newInstance puts the address id into the
 * arguments, and onCreate reads it back. onCreateView binds the views, loads the address from the
 * WeatherSdk repository, copies its daily data without the first day into dailyData and attaches a
 * DailyAdapter. The background is either a weather image for the current hour, loaded in
 * onCreateView, or a dark image loaded afterwards in onViewCreated. The Unbinder made in
 * onCreateView is released in onDestroyView.
 */
package com.studio.weather.forecast.ui.daily;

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
import com.utils.AppLog;
import com.utils.DateUtils;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DailyFragment extends BaseFragment{

    /**
     * Captured in onCreate and used by every later lifecycle step and by the adapter.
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
    @BindView(R.id.tv_alpha_overlay)
    TextView tvAlphaOverlay;

    // Variables for data
    private long addressId;
    /**
     * Starts as the device zone's display name and is replaced by the entity's zone once weather
     * data loads.
     */
    private String timezone = TimeZone.getDefault().getDisplayName();
    /**
     * The same list instance is handed to the adapter, so it is refilled in place, never replaced.
     */
    private List<DataDay> dailyData = new ArrayList<>();
    private DailyAdapter adapter;

    private Unbinder unbinder;

    /**
     * The "addressId" key must match the one onCreate reads back.
     */
    public static DailyFragment newInstance(long addressId) {
        Bundle args = new Bundle();
        AppLog.debug("addressId: "+addressId);
        args.putLong("addressId", addressId);

        DailyFragment fragment = new DailyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        assert getArguments() != null;

        // newInstance sets the arguments read here; Bundle.getLong gives 0 when the key is absent.
        addressId = getArguments().getLong("addressId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hourly_daily, container, false);

        unbinder = ButterKnife.bind(this, view);
        // After setSupportActionBar, the toolbar acts as the action bar, and the up arrow is shown
        // on it.
        getBaseActivity().setSupportActionBar(toolbar);
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvHourlyByTime.setText(context.getString(R.string.lbl_daily_forecast));

        // When the address or its weather data is missing, the list gets no adapter and no weather
        // background is loaded.
        Address address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);
        if (address != null) {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null) {
                // Cleared first, so a second view creation on the same instance does not add the
                // days again.
                dailyData.clear();
                dailyData.addAll(weatherEntity.getDaily().getData());
                // Drops the first day from the list, when there is one.
                if (!dailyData.isEmpty()) dailyData.remove(0);

                // This zone decides which local hour picks the background below.
                timezone = weatherEntity.getTimezone();
                adapter = new DailyAdapter(context, dailyData, weatherEntity);

                rvHourlyDaily.setLayoutManager(new LinearLayoutManager(context));
                rvHourlyDaily.setAdapter(adapter);

                // Load background image
                if (!AppSettings.isDarkBackground(context)) {
                    // Takes the current hour in the address's zone, e.g. "07" parses to 7, and
                    // combines it with the current icon to pick the image.
                    int currentHour = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), timezone, "HH"));
                    int bgRes = WeatherUtils.getBackgroundResource(weatherEntity.getCurrently().getIcon(), currentHour);
                    TemperatureUtils.loadImage(context, bgRes, ivBackground);
                }

            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set Dark Theme
        if(AppSettings.isDarkBackground(context)){
            tvAlphaOverlay.setVisibility(View.GONE);
            TemperatureUtils.loadImage(context, R.drawable.bg_dark, ivBackground);
        }else{
            tvAlphaOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the next onCreateView binds again and stores a new Unbinder.
        unbinder.unbind();
    }

    // Swallows clicks on the container
    @OnClick(R.id.fragment_container)
    void fakeClick() {

    }

}
