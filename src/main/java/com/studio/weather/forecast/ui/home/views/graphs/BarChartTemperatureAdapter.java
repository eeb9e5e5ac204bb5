/*
 * Renders a horizontal row of daily temperature columns, each showing the day's maximum and
 * minimum labels above a bar image whose height grows with the maximum. Heights are scaled against
 * the highest temperature and the range carried on each entry. Columns can be stretched to share a
 * known total width through setTotalWidth, which rebinds every column.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.studio.weather.forecast.units.DailyTemperature;
import com.utils.AppLog;
import com.utils.DateUtils;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class BarChartTemperatureAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DailyTemperature> items;
    private boolean lightText;
    /**
     * Per-column width in pixels; 0 means columns keep the width from their layout.
     */
    private int itemWidth = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((BaseViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);

    }

    public BarChartTemperatureAdapter(Context context, List<DailyTemperature> items, boolean lightText) {
        this.context = context;
        this.items = items;
        this.lightText = true;
    }

    /**
     * Sets the bar's height in place. A parent that is not a LinearLayout also ends in the logged
     * catch.
     */
    private void updateBarHeight(View v, DailyTemperature info) {
        try {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) v.getLayoutParams();
            // Changes the height to the specified *pixels*
            int totalHeight = DateUtils.dpToPx(context, 110);
            // Integer math, multiplied before the divide. With totalHeight 330, tempRange 20,
            // highestTemp 30, maxTemp 25: 330 * 15 / 20 = 247. A tempRange of 0 throws, which the
            // catch logs, and the bar keeps its old height.
            int newHeight = totalHeight * (info.tempRange - (info.highestTemp - info.maxTemp)) / info.tempRange;
            // The day whose maximum equals the highest temperature gets the full height, and lower
            // maxima shrink the bar in proportion.
            params.height = newHeight;
            v.setLayoutParams(params);

        } catch (Exception e) {
            AppLog.logException(e);
        }


    }

    /**
     * Integer division drops the remainder: 1080 pixels over 7 items gives 154 each, with 2 left
     * unused. An empty list makes the division throw. Rebinding every row applies the new width.
     */
    public void setTotalWidth(int width) {
        itemWidth = width / getItemCount();
        notifyDataSetChanged();
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_graph_temperature, parent, false);
        return new ViewHolder(v);
    }

    public void bindHolder(BaseViewHolder holder, int pos) {
        holder.bind(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_temp_max)
        AutofitTextView tvTempMax;
        @BindView(R.id.tv_temp_min)
        AutofitTextView tvTempMin;
        @BindView(R.id.iv_chart_item_daily)
        ImageView ivChart;
        @BindView(R.id.lnl_item_bar_chart)
        LinearLayout lnlItemBarChart;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            DailyTemperature info = items.get(position);
            // Temperatures are shown as their raw numbers, with no unit.
            tvTempMin.setText(String.valueOf(info.minTemp));
            tvTempMax.setText(String.valueOf(info.maxTemp));
            if (lightText) {
                tvTempMax.setTextColor(Color.WHITE);
                tvTempMin.setTextColor(Color.WHITE);
            }
            updateBarHeight(ivChart, info);
            // The width is written onto the existing layout params rather than set back, so it
            // takes effect when the column is next laid out.
            if(itemWidth != 0){
                lnlItemBarChart.getLayoutParams().width = itemWidth;
            }
        }

        @Override
        protected void onBind() {

        }
    }
}
