/*
 * Feeds a list of hourly forecasts into the daily list's row layout. It reuses the parent holder's
 * views and overrides only row creation, count and binding. The weather entity passed to the
 * parent supplies the time zone and the data for the day-or-night check.
 */
package com.studio.weather.forecast.ui.daily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists one row per hour, in the daily list's row layout and with its row views.
 */
public class HourlyAdapter extends DailyAdapter {

    /**
     * The caller's list object itself is kept, so later changes to it show up in getItemCount.
     */
    private List<DataHour> hours;

    public HourlyAdapter(Context context, List<DataHour> hours, WeatherEntity weatherEntity) {
        // The parent's day list is null here. Count and binding in this class come from hours
        // instead.
        super(context, null, weatherEntity);
        this.hours = hours;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_data_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    public class ViewHolder extends DailyAdapter.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void bind(int position) {
            DataHour dataHour = hours.get(position);
            // The icon's day or night variant depends on the hour's time, checked against the
            // weather entity.
            ivThumbnailItem.setImageResource(WeatherUtils.getIconResource(dataHour.getIcon(), WeatherUtils.isDayTime(dataHour.getTime(), weatherEntity)));

            // Seconds to milliseconds; the hour is shown in the place's zone.
            long timestamp = dataHour.getTime() * 1000L;
            tvTime.setText(DateFormatter.formatTime(timestamp, weatherEntity.getTimezone(),
                    AppSettings.is12HourFormat(context) ? "EEE, hh:mm a" : "EEE, HH:mm"));

            StringBuilder summary = new StringBuilder();
            if (AppSettings.isFahrenheit(context)) {
                // Temperatures arrive in Fahrenheit, so only the Celsius branch converts. Both
                // branches round to whole degrees, so 71.6 shows as "72°F" or "22°C".
                summary.append(DateUtils.formatNumber(Math.round(dataHour.getTemperature()))).append("°F").append(" - ");
            } else {
                summary.append(DateUtils.formatNumber(Math.round(TemperatureUtils.fahrenheitToCelsius(dataHour.getTemperature())))).append("°C").append(" - ");
            }
            summary.append(WeatherUtils.getSummaryText(dataHour.getSummary(), context, false));
            tvTempAndSummary.setText(summary.toString());

            // The probability is a fraction and the cast truncates it, so 0.456 shows as 45%, not
            // 46%.
            tvRainProbability.setText("(" + WeatherUtils.getPrecipTypeText(context, dataHour.getPrecipType()) + ") "
                    + (int) (dataHour.getPrecipProbability() * 100) + "%");

            String windSpeed = TemperatureUtils.formatWindSpeed(context, dataHour.getWindSpeed(), true);
            String windBearing = WeatherUtils.getWindDirection(dataHour.getWindBearing(), context);
            tvWind.setText(windSpeed + " - " + windBearing);
            // Humidity and cloud cover are rounded instead, so 0.456 shows as 46%.
            tvHumidity.setText(String.format("%d%%", Math.round(dataHour.getHumidity() * 100.0)));
            tvCloudCover.setText(String.format("%d%%", Math.round(dataHour.getCloudCover() * 100.0)));
            // Keeps up to two decimals in the unit from the settings, e.g. 1013.25 hPa stays
            // "1013.25".
            tvPressure.setText(TemperatureUtils.formatPressure(context, dataHour.getPressure(), new DecimalFormat("#0.##"), true));
            // Ozone is printed raw, with no unit.
            tvOzone.setText(String.valueOf(dataHour.getOzone()));
            tvUvIndex.setText(WeatherUtils.getUvIndexText(context, dataHour.getUvIndex()));
        }
    }
}
