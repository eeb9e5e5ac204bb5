/*
 * Adapter for a row of daily temperature bars. Each position inflates item_chart_daily, and its
 * ViewHolder writes that day's minimum and maximum and sizes the bar from its DailyTemperature
 * values. The bar height, the top margin of the maximum label and the container height are derived
 * per item, with the bar scaled against maxBarHeightDp.
 */
package com.studio.weather.forecast.ui.home.views.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.utils.AppLog;
import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.studio.weather.forecast.units.DailyTemperature;

import java.util.List;

public class BarChartDailyItem extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * Held by reference; getItemCount and bind read it directly at each call.
     */
    private List<DailyTemperature> items;
    /**
     * Public, static and mutable, so a change affects every instance and shows on the next bind.
     */
    public static int maxBarHeightDp = 120;


    public BarChartDailyItem(Context context, List<DailyTemperature> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_chart_daily, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_temp_max)
        TextView tvTempMax;
        @BindView(R.id.iv_chart_item_daily)
        ImageView ivChartItemDaily;
        @BindView(R.id.tv_temp_min)
        TextView tvTempMin;
        @BindView(R.id.ll_container_chart_daily)
        LinearLayout llContainerChartDaily;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            StringBuilder minTemp = new StringBuilder();
            StringBuilder maxTemp = new StringBuilder();

            // Each value gets a leading space that trim removes again below. The visible text is
            // just the number, plus the appended marker on Lollipop and later.
            minTemp.append(" ").append(items.get(position).minTemp);
            maxTemp.append(" ").append(items.get(position).maxTemp);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                minTemp.append("ᵒ");
                maxTemp.append("ᵒ");
            }
            tvTempMin.setText(minTemp.toString().trim());
            tvTempMax.setText(maxTemp.toString().trim());

            setBarLayout(ivChartItemDaily, tvTempMax, llContainerChartDaily, items.get(position));

        }

        /**
         * The bar height is range over totalRange of the full height. The top margin pushes the
         * maximum label down by the gap between the highest temperature and this day's maximum.
         */
        private void setBarLayout(View view, View viewTop, LinearLayout containerChartDaily, DailyTemperature item) {
            try {
                // Multiplied before the integer division: with 240px, a totalRange of 7 and a range
                // of 3 this gives 102. A totalRange of 0 throws, and the catch below logs it and
                // leaves the layout as it was.
                int barHeightPx = DateUtils.dpToPx(context, maxBarHeightDp) * item.range / item.totalRange;
                // With 240px, a highestTemp of 30, a maxTemp of 27 and a totalRange of 10, this
                // gives 240 * 3 / 10 = 72. Math.abs keeps the margin non-negative.
                int marginBarTopPx = DateUtils.dpToPx(context, maxBarHeightDp) * Math.abs(item.highestTemp - item.maxTemp) / item.totalRange;

                //update
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.height = barHeightPx;
                view.setLayoutParams(params);

                LinearLayout.LayoutParams paramsTopView = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
                paramsTopView.topMargin = marginBarTopPx;
                viewTop.setLayoutParams(paramsTopView);

                LinearLayout.LayoutParams paramsContainer = (LinearLayout.LayoutParams) containerChartDaily.getLayoutParams();
                // containerHeight is applied as it stands, with no dp conversion.
                paramsContainer.height = item.containerHeight;
                containerChartDaily.setLayoutParams(paramsContainer);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        /**
         * Empty, since all binding for this holder happens in bind(int).
         */
        @Override
        protected void onBind() {

        }
    }
}
