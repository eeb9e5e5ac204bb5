/*
 * Shows one short weekday label per daily forecast entry in a RecyclerView, and can stretch each
 * label to an equal share of a given width. The adapter holds the caller's day list and timezone.
 * Each ViewHolder binds its label through ButterKnife and formats the day when it is bound.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weathersdk.models.weather.DataDay;

import java.util.List;

public class WeatherDailyAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<DataDay> days;
    private String timezone;
    private boolean lightText;
    private int itemWidth = 0;

    public WeatherDailyAdapter(Context context, List<DataDay> days, String timezone, boolean lightText) {
        this.context = context;
        this.days = days;
        this.timezone = timezone;
        this.lightText = true;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Splits the width evenly by integer division and rebinds every row; for example, 1080 px over
     * 7 days gives 154 px each. An empty day list makes the division throw ArithmeticException.
     */
    public void setItemWidth(int widthScreen) {
        itemWidth = widthScreen / getItemCount();
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_day)
        TextView tvDay;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // A null entry leaves the row's earlier text and width in place, because recycled
            // holders are not reset.
            DataDay dataDay = days.get(position);
            if (dataDay != null) {
                // The model time is in seconds, so it is scaled to milliseconds. The pattern EEE
                // yields the short weekday name in the given timezone.
                String day = DateFormatter.formatTime(dataDay.getTime() * 1000L, timezone, "EEE");
                tvDay.setText(day);

                if (lightText) {
                    tvDay.setTextColor(Color.WHITE);
                }

                // A width of 0 means setItemWidth was never called, so the layout's own width is
                // kept.
                if (itemWidth != 0) {
                    tvDay.getLayoutParams().width = itemWidth;
                }
            }
        }

        @Override
        protected void onBind() {
        }
    }
}
