/*
 * Shows one row per hourly forecast entry, with its time, temperature and weather icon. Rows are
 * inflated from one layout and filled in the holder's bind, which reads the entry at its position
 * from the shared list. It also reads the outer adapter's weather for the time zone and for day or
 * night. The clock and temperature units are read from app settings on each bind, so a changed
 * setting shows once rows are bound again.
 */
package com.studio.weather.forecast.ui.home.views.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.utils.DateUtils;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.List;

public class HourlyItemAdapter extends RecyclerView.Adapter {
    protected Context context;
    private List<DataHour> hours;
    private WeatherEntity weather;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Every holder this adapter creates is its own ViewHolder, which is a BaseViewHolder, so
        // the cast holds.
        bindHolder((BaseViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);

    }

    /**
     * Stores the new weather without notifying the list, so shown rows keep their old time zone
     * and icons until they are bound again.
     */
    public void setWeather(WeatherEntity weather) {
        this.weather = weather;
    }

    public HourlyItemAdapter(Context context, List<DataHour> hours, WeatherEntity weather) {
        this.context = context;
        this.hours = hours;
        this.weather = weather;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hourly, parent, false);
        return new ViewHolder(v);
    }

    public void bindHolder(BaseViewHolder holder, int pos) {
        holder.bind(pos);
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_hour)
        TextView tvHour;
        @BindView(R.id.tv_hour_unit)
        TextView tvHourUnit;
        @BindView(R.id.tv_temperature)
        TextView tvTemperature;
        @BindView(R.id.tv_temperature_unit)
        TextView tvTemperatureUnit;
        @BindView(R.id.iv_summary)
        ImageView ivSummary;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(int position) {
            super.bind(position);
            DataHour info = hours.get(position);
            // In 12-hour mode the clock and the am/pm marker go to separate views, so a time of
            // 14:05 shows as 02:05 plus the marker. In 24-hour mode it shows as 14:05 and the
            // marker view is removed from layout.
            if (AppSettings.is12HourFormat(context)) {
                tvHour.setText(DateFormatter.formatTime(info.getTime() * 1000L, WeatherUtils.getTimeZone(weather), "hh:mm"));
                tvHourUnit.setText(DateFormatter.formatTime(info.getTime() * 1000L, WeatherUtils.getTimeZone(weather), "a"));
                tvHourUnit.setVisibility(View.VISIBLE);
            } else {
                tvHour.setText(DateFormatter.formatTime(info.getTime() * 1000L, WeatherUtils.getTimeZone(weather), "HH:mm"));
                tvHourUnit.setVisibility(View.GONE);
            }
            // The stored temperature is treated as Fahrenheit: the Fahrenheit branch only rounds
            // it, while the Celsius branch converts it first.
            if (AppSettings.isFahrenheit(context)) {
                tvTemperatureUnit.setText("F");
                tvTemperature.setText(DateUtils.formatNumber(Math.round(info.getTemperature())));
            } else {
                tvTemperatureUnit.setText("C");
                tvTemperature.setText(DateUtils.formatNumber(TemperatureUtils.fahrenheitToCelsius(info.getTemperature())));
            }

            // The icon depends on both the entry's icon code and whether its time falls in daytime
            // for this weather.
            int image = WeatherUtils.getIconResource(info.getIcon(), WeatherUtils.isDayTime(info.getTime(), weather));
            TemperatureUtils.loadImage(context, image, ivSummary);

        }


        @Override
        protected void onBind() {

        }
    }
}
