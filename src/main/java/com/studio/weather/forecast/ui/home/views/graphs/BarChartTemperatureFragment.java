/*
 * Shows one address's daily temperatures as a horizontal bar chart, with a matching horizontal
 * list of days underneath. A DailyGraphPresenter is built from the fragment arguments in
 * onCreateView. It delivers data through showWeather, which builds the day list, and showDays,
 * which builds the bar chart. The day list needs both weather and a created view, so it is built
 * by whichever of onViewCreated and showWeather comes last. After the chart's container is laid
 * out, its width is shared out between the items of both lists.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.units.DailyTemperature;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class BarChartTemperatureFragment extends BaseFragment implements DailyGraphView {
    @BindView(R.id.rvGraphTemperature)
    RecyclerView rvGraphTemperature;
    @BindView(R.id.rvDay)
    RecyclerView rvDay;
    @BindView(R.id.lnl_bar_chart)
    LinearLayout lnlBarChart;
    private Unbinder unbinder;
    private WeatherDailyAdapter dailyAdapter;
    private BarChartTemperatureAdapter tempAdapter;
    private List<DataDay> dailyData;
    private Handler handler = new Handler();
    private DailyGraphPresenter controller;
    private WeatherEntity weather;

    /**
     * The address id and graphs-screen flag travel as arguments, which are later handed unchanged
     * to the presenter.
     */
    public static BarChartTemperatureFragment newInstance(long addressId, boolean isFromGraphsScreen) {
        Bundle args = new Bundle();
        args.putLong("ADDRESS_ID", addressId);
        args.putBoolean("IS_FROM_GRAPHS_SCREEN", isFromGraphsScreen);
        BarChartTemperatureFragment fragment = new BarChartTemperatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and reused, so each rebuild clears and refills the same list.
        dailyData = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graph_temperature, container, false);
        unbinder = ButterKnife.bind(this, view);
        controller = new DailyGraphPresenter(getActivity(), getArguments());
        controller.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDailyList();
    }

    /**
     * Returns without building anything until weather with daily data has arrived.
     */
    public void setupDailyList() {
        if (weather == null || weather.getDaily() == null) {
            return;
        }
        dailyData.clear();
        dailyData.addAll(weather.getDaily().getData());
        // The first day is left out of the list
        if (!dailyData.isEmpty()) dailyData.remove(0);
        // The day adapter gets the weather's own time zone and the graphs-screen flag.
        dailyAdapter = new WeatherDailyAdapter(getBaseActivity(), dailyData, weather.getTimezone(), controller.isFromGraphsScreen());
        rvDay.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvDay.setItemAnimator(new DefaultItemAnimator());
        rvDay.setAdapter(dailyAdapter);
    }

    @Override
    public void showDays(List<DailyTemperature> days) {
        AppLog.debug("");
        // A null list leaves any earlier bar chart in place.
        if (days != null) {
            // The graphs-screen flag is passed as the adapter's light-text flag.
            tempAdapter = new BarChartTemperatureAdapter(getBaseActivity(), days, controller.isFromGraphsScreen());
            rvGraphTemperature.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvGraphTemperature.setAdapter(tempAdapter);
            // Once laid out, both lists share the chart width between their items
            lnlBarChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        int width = lnlBarChart.getWidth();
                        // dailyAdapter is null when setupDailyList returned early.
                        if (dailyAdapter != null) dailyAdapter.setItemWidth(width);
                        tempAdapter.setTotalWidth(width);
                        // The listener removes itself only after both widths were applied. If
                        // either step throws, for example on an empty days list, it stays
                        // registered and runs again on the next layout.
                        lnlBarChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }


    }

    @Override
    public void showWeather(WeatherEntity weather) {
        this.weather = weather;
        // Weather that comes while the view is shown rebuilds the day list.
        if (getView() != null) setupDailyList();
    }

    /**
     * Reloads data for another address through the presenter, which exists only once onCreateView
     * has run.
     */
    public void setAddressId(long addressId) {
        controller.loadAddress(addressId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            // The presenter is detached before unbind clears the bound views.
            controller.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
