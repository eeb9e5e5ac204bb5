/*
 * Adapter for a list of days. Each row shows the weekday of a DataDay, upper-cased and underlined
 * and formatted in the adapter's time zone, next to its weather icon. Clicking the date reports
 * that DataDay to the OnDayClickListener. Rows read days and timeZone from the adapter at bind
 * time.
 */
package com.studio.weather.forecast.ui.home.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.studio.weathersdk.models.weather.DataDay;

import java.util.List;

public class DailyItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private List<DataDay> days;
    private String timeZone;
    private final DailyItemAdapter.OnDayClickListener listener;

    /**
     * Applies only to rows bound afterwards; rows already shown keep their text until the adapter
     * is notified.
     */
    public void setTimeZone(String timeZone) {this.timeZone = timeZone;}

    public DailyItemAdapter(Context context, List<DataDay> days, String timeZone, OnDayClickListener listener) {
        this.context = context;
        this.days = days;
        this.timeZone = timeZone;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_daily, parent, false);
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

    public interface OnDayClickListener {
        void onDayClick(DataDay item);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_daily_date)
        TextView tvDailyDate;
        @BindView(R.id.iv_summary)
        ImageView ivSummary;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


        @Override
        public void bind(int position) {
            super.bind(position);
            final DataDay item = days.get(position);
            // getTime() is multiplied by 1000L in long arithmetic before formatting. "EEE" is the
            // pattern for the abbreviated weekday.
            String date = DateUtils.formatDate(item.getTime() * 1000L, timeZone, "EEE").toUpperCase();
            tvDailyDate.setText(Html.fromHtml("<u>" + date + "</u>"));

            TemperatureUtils.loadImage(
                    context,
                    WeatherUtils.getIconResource(item.getIcon(), 12),
                    ivSummary
            );
            // A new listener is set on every bind, replacing the one from the row's previous
            // position, and it captures this position's item. A null listener makes clicks do
            // nothing.
            tvDailyDate.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onDayClick(item);
                }
            });
        }

        @Override
        protected void onBind() {

        }
    }
}
