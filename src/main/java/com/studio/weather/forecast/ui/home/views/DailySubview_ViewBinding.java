/*
 * Connects DailySubview to its inflated layout: the constructor looks up both RecyclerViews by id
 * into the subview's fields and routes taps on the rl_more view to onShowDailyDetail. unbind
 * reverses this by clearing the fields and the listener, and a second unbind throws.
 */
package com.studio.weather.forecast.ui.home.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.realtime.weatherforecast.radarweather.R;

public class DailySubview_ViewBinding implements Unbinder {
    private DailySubview target;

    private View moreView;

    public DailySubview_ViewBinding(final DailySubview target, View source) {
        this.target = target;

        target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rv_daily, "field 'rvDaily'", RecyclerView.class);
        target.rvChartDaily = Utils.findRequiredViewAsType(source, R.id.rv_chart_daily, "field 'rvChartDaily'", RecyclerView.class);
        moreView = Utils.findRequiredView(source, R.id.rl_more, "method 'onShowDailyDetail'");
        // ButterKnife's debouncing listener ignores clicks that arrive in quick succession.
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowDailyDetail();
            }
        });
    }

    @Override
    public void unbind() {
        DailySubview target = this.target;
        // target doubles as the bound flag, nulled by the first unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDaily = null;
        target.rvChartDaily = null;

        moreView.setOnClickListener(null);
        moreView = null;
    }
}
