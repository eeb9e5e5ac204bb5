/*
 * Displays one daily weather metric as a filled line chart for a saved address, driven by a
 * LineChartPresenter. newInstance packs the address id, chart type and origin flag into the
 * arguments that the presenter reads. onCreateView binds the chart and attaches the presenter,
 * which sets the chart type and pushes the first data through showData. onViewCreated then styles
 * the chart and builds the axes from the presenter's day list, its timezone and the chart type.
 * onDestroyView unbinds the views and detaches the presenter, which stops its event delivery.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ConvertUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.formatters.ChartValueFormatter;
import com.studio.weather.forecast.formatters.DateAxisFormatter;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.utils.TemperatureUtils;

import java.util.List;

public class WeatherLineChartFragment extends BaseFragment implements LineChartView {

    @BindView(R.id.lineChart)
    LineChart lineChart;

    private LineChartPresenter presenter;
    /**
     * Set by the presenter during attachView, and read when the y-axis value formatter is built.
     */
    private int chartType;
    private Unbinder unbinder;

    public static WeatherLineChartFragment newInstance(long addressId, int lineChartType, boolean isFromGraphsScreen) {
        Bundle bundle = new Bundle();
        bundle.putLong("ADDRESS_ID", addressId);
        bundle.putInt("LINE_CHART_TYPE", lineChartType);
        bundle.putBoolean("IS_FROM_GRAPHS_SCREEN", isFromGraphsScreen);

        WeatherLineChartFragment fragment = new WeatherLineChartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weather_line_chart, container, false);

        // Views must be bound before attachView, because the presenter calls showData, which uses
        // lineChart, from inside attachView.
        unbinder = ButterKnife.bind(this, rootView);
        presenter = new LineChartPresenter(getActivity(), getArguments());
        presenter.attachView(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after attachView has already set the data and the chart type, so the axis setup
        // sees the loaded days and the correct type.
        configureChart();
    }

    private void configureChart() {
        lineChart.setDescription(null);
        lineChart.getLegend().setEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDragDecelerationEnabled(false);
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        // Fixed offsets: 72 dp on the left, 6 dp at the top, none on the right and 20 dp at the
        // bottom under the bottom x axis.
        lineChart.setViewPortOffsets(ConvertUtils.dp2px(72), ConvertUtils.dp2px(6),
                0f, ConvertUtils.dp2px(20));
        // Empty text, so a chart without data draws nothing instead of the library's no-data
        // message.
        lineChart.setNoDataText("");

        configureAxes();
    }

    private void configureAxes() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);

        int dayCount = presenter.getDayCount();
        // Forces exactly one label per day, matching the number of points built from the
        // presenter's skipped list.
        xAxis.setLabelCount(dayCount, true);
        xAxis.setTextSize(11f);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);

        // Set date formatter for x axis
        String timezone = presenter.getTimezone();
        // Uses the same first-day-skipped list as the chart entries, so label index i and point x
        // i come from the same day.
        DateAxisFormatter dateAxisFormatter = new DateAxisFormatter(timezone, presenter.getDays());
        xAxis.setValueFormatter(dateAxisFormatter);

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setDrawLabels(false);
        rightYAxis.setDrawGridLines(false);

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(false);

        leftYAxis.setValueFormatter(new ChartValueFormatter(chartType, getBaseActivity()));

        // Grid lines use 8 dp dashes with 3 dp gaps, and the pattern starts 3 dp in.
        float dashLength = ConvertUtils.dp2px(8.0f);
        float spaceLength = ConvertUtils.dp2px(3.0f);
        DashPathEffect pathEffect = new DashPathEffect(new float[]{dashLength, spaceLength}, spaceLength);

        leftYAxis.setGridDashedLine(pathEffect);
        leftYAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.color_dash_path));
        // Exactly five evenly spaced labels, forced by the second argument.
        leftYAxis.setLabelCount(5, true);
        leftYAxis.setTextSize(11f);

        if (presenter.isChartEnabled()) {
            leftYAxis.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);
        } else {
            int textColorLeftYAxis = ContextCompat.getColor(getBaseActivity(), R.color.black);
            int textColorXAxis = ContextCompat.getColor(getBaseActivity(), R.color.black);

            leftYAxis.setTextColor(textColorLeftYAxis);
            xAxis.setTextColor(textColorXAxis);
        }

        // Clamps a negative axis minimum to zero. setAxisMinimum fixes the minimum, so later data
        // updates keep the zero floor.
        if (Float.compare(leftYAxis.getAxisMinimum(), 0.0f) < 0) {
            leftYAxis.setAxisMinimum(0.0f);
        }
    }

    private void updateChart(List<Entry> list, int lineColor, int fillColor) {
        if (!TemperatureUtils.isEmpty(list)) {
            LineData data = createLineData(list, lineColor, fillColor);
            lineChart.setData(data);

            lineChart.invalidate();
        } else {
            lineChart.invalidate();
            // Without data the chart is cleared, which removes any earlier series.
            lineChart.clear();
        }

        // A second redraw is posted to the handler's looper. The null check covers the case where
        // onDestroyView has unbound lineChart before the post runs.
        new Handler().post(() -> {
            if (lineChart != null) {
                lineChart.invalidate();
            }
        });
    }

    private LineData createLineData(List<Entry> list, int lineColor, int fillColor) {
        // No label, no circles, a filled area and no value text or highlighting, since touch is
        // disabled on the chart.
        LineDataSet lineDataSet = new LineDataSet(list, null);
        lineDataSet.setColor(lineColor);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setFillColor(fillColor);
        lineDataSet.setDrawFilled(true);

        LineData data = new LineData(lineDataSet);
        data.setDrawValues(false);
        data.setHighlightEnabled(false);
        return data;
    }

    @Override
    public void showData(List<Entry> list, int lineColor, int fillColor) {
        updateChart(list, lineColor, fillColor);
    }

    @Override
    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    @Override
    public void notifyChartDataChanged() {
        // Recomputes the chart from its data; this is called when a unit setting changes for the
        // current chart type.
        lineChart.notifyDataSetChanged();
    }

    /**
     * Requires onCreateView to have run, because presenter is created there. Only the data is
     * reloaded, not the axis labels.
     */
    public void setAddressId(long addressId) {
        presenter.loadAddress(addressId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinding nulls lineChart, and detachView then unregisters from EventBus, so later
            // events do not reach the unbound chart.
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.detachView();
        }
    }
}
