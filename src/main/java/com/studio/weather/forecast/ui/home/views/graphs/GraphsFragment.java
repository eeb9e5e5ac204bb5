/*
 * Hosts the full graphs screen for one address: a toolbar with an up button and six chart
 * fragments, each added to its own container. The address is read from the arguments when the view
 * is created. addCharts passes it to a temperature bar chart and to line charts of kinds 1 to 5,
 * all flagged as shown on the graphs screen. Toolbar setup runs on each view creation, even when
 * the charts are kept.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FragmentUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.base.BaseFragment;

public class GraphsFragment extends BaseFragment {
    private Unbinder unbinder;

    @BindView(R.id.tb_weather_detail)
    Toolbar toolbar;

    /**
     * Stays 0 when the arguments lack ADDRESS_ID.
     */
    private long addressId;

    public static GraphsFragment newInstance(long addressId) {
        Bundle args = new Bundle();
        args.putLong("ADDRESS_ID", addressId);
        GraphsFragment fragment = new GraphsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graphs, container, false);
        // The unbinder is kept so onDestroyView can release the bound toolbar.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ADDRESS_ID")) {
            addressId = bundle.getLong("ADDRESS_ID");
        }
        addCharts();
    }

    public void addCharts() {
        setupToolbar();
        // A view created again finds the charts still in the child fragment manager.
        if (!getChildFragmentManager().getFragments().isEmpty()) return;
        // Line chart kinds 1 to 5 go into the precipitation, pressure, wind, humidity and dew
        // point containers, in that order. The pager adapter uses the same numbers as page
        // indexes.
        FragmentUtils.add(getChildFragmentManager(), BarChartTemperatureFragment.newInstance(addressId, true), R.id.frame_contain_graph_temperature);
        FragmentUtils.add(getChildFragmentManager(), WeatherLineChartFragment.newInstance(addressId, 1, true), R.id.frame_contain_graph_precipitation);
        FragmentUtils.add(getChildFragmentManager(), WeatherLineChartFragment.newInstance(addressId, 2, true), R.id.frame_contain_graph_pressure);
        FragmentUtils.add(getChildFragmentManager(), WeatherLineChartFragment.newInstance(addressId, 3, true), R.id.frame_contain_graph_wind);
        FragmentUtils.add(getChildFragmentManager(), WeatherLineChartFragment.newInstance(addressId, 4, true), R.id.frame_contain_graph_humidity);
        FragmentUtils.add(getChildFragmentManager(), WeatherLineChartFragment.newInstance(addressId, 5, true), R.id.frame_contain_graph_dew_point);
    }

    private void setupToolbar() {
        // The toolbar becomes the activity's action bar, so getSupportActionBar returns it on the
        // next lines, where the title is blanked.
        getBaseActivity().setSupportActionBar(toolbar);
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getBaseActivity().getSupportActionBar().setTitle("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    // Consumes clicks on the container so they do not reach views underneath
    @OnClick(R.id.fragment_container)
    void fakeClick(){

    }
}
