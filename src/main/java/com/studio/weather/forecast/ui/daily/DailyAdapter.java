/*
 * Feeds a RecyclerView with one row per DataDay; each row is inflated from item_data_day and
 * filled by ViewHolder.bind. The adapter holds the day list and one WeatherEntity shared by all
 * rows; the entity supplies the day or night choice for the icons and the time zone for the dates.
 * onBindViewHolder only forwards the position, and bind reads days.get(position) and turns each
 * value into text. The row count follows the size of the list the caller passed in.
 */
package com.studio.weather.forecast.ui.daily;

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

import com.utils.DateUtils;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.text.DecimalFormat;
import java.util.List;

public class DailyAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    /**
     * Stored by reference, so it is the same list instance the caller built.
     */
    private List<DataDay> days;
    protected WeatherEntity weatherEntity;

    DailyAdapter(Context context, List<DataDay> days, WeatherEntity weatherEntity) {
        this.context = context;
        this.days = days;
        this.weatherEntity = weatherEntity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_data_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Delegates the work to the holder, which looks up its own DataDay by position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * An inner class, so bind can read the adapter's days, context and weatherEntity directly.
     */
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_thumbnail_item)
        ImageView ivThumbnailItem;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_temp_and_summary)
        TextView tvTempAndSummary;
        @BindView(R.id.tv_rain_probability)
        TextView tvRainProbability;
        @BindView(R.id.tv_humidity)
        TextView tvHumidity;
        @BindView(R.id.tv_cloud_cover)
        TextView tvCloudCover;
        @BindView(R.id.tv_wind)
        TextView tvWind;
        @BindView(R.id.tv_ozone)
        TextView tvOzone;
        @BindView(R.id.tv_uv_index)
        TextView tvUvIndex;
        @BindView(R.id.tv_pressure)
        TextView tvPressure;

        public ViewHolder(View view) {
            super(view);
            // Fills the annotated fields through DailyAdapter$ViewHolder_ViewBinding before any
            // bind call.
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onBind() {

        }

        @SuppressLint("DefaultLocale")
        @Override
        public void bind(int position) {
            super.bind(position);
            DataDay dataDay = days.get(position);
            // The day or night flag comes from the shared entity, so every row uses the same icon
            // variant.
            ivThumbnailItem.setImageResource(WeatherUtils.getIconResource(dataDay.getIcon(), WeatherUtils.isDayTime(weatherEntity)));

            // The time is in seconds, while the formatter takes milliseconds; multiplying by a
            // long literal keeps the product in long arithmetic, e.g. 1,600,000,000 s becomes
            // 1,600,000,000,000 ms.
            long timestamp = dataDay.getTime() * 1000L;
            String time = DateFormatter.formatDate(context, timestamp, WeatherUtils.getTimeZone(weatherEntity));
            tvTime.setText(time.trim());

            StringBuilder summary = new StringBuilder();
            // The stored maximum is treated as Fahrenheit and is converted only for Celsius users;
            // e.g. 71.6 rounds to 72 and gets the °F suffix, then " - " and the summary follow.
            if (AppSettings.isFahrenheit(context)) {
                summary.append(DateUtils.formatNumber(Math.round(dataDay.getTemperatureMax()))).append("°F").append(" - ");
            }else {
                summary.append(DateUtils.formatNumber(Math.round(TemperatureUtils.fahrenheitToCelsius(dataDay.getTemperatureMax())))).append("°C").append(" - ");
            }
            summary.append(WeatherUtils.getSummaryText(dataDay.getSummary(), context, false));
            tvTempAndSummary.setText(summary.toString());

            StringBuilder precipitationProbability = new StringBuilder();
            // The text starts with the precipitation type in parentheses, followed by the
            // percentage.
            precipitationProbability.append("(").append(WeatherUtils.getPrecipTypeText(context, dataDay.getPrecipType())).append(")");

            try{
                // Scales the 0 to 1 fraction to a percentage and truncates it, e.g. 0.5 gives 50
                // and 0.999 gives 99.
                precipitationProbability.append(" ").append((int) (dataDay.getPrecipProbability() * 100));
            }catch (NumberFormatException e){
                precipitationProbability.append(" 0");
            }

            precipitationProbability.append("%");
            tvRainProbability.setText(precipitationProbability.toString());

            // The row shows the formatted speed and the compass direction, joined by " - ".
            String windSpeed = TemperatureUtils.formatWindSpeed(context, dataDay.getWindSpeed(), true);
            String windBearing = WeatherUtils.getWindDirection(dataDay.getWindBearing(), context);
            tvWind.setText(windSpeed + " - " + windBearing);
            // Humidity is rounded while cloud cover is truncated, e.g. 0.656 shows as 66% for
            // humidity and 65% for cloud cover.
            tvHumidity.setText(String.format("%d%%", Math.round(dataDay.getHumidity() * 100.0)));
            tvCloudCover.setText(String.format("%d%%", (int) (dataDay.getCloudCover() * 100)));
            // The pattern keeps at most two decimals and drops trailing zeros, e.g. 1013.0 shows
            // as 1013.
            tvPressure.setText(TemperatureUtils.formatPressure(context, dataDay.getPressure(), new DecimalFormat("#0.##"), true));

            tvHumidity.setText(String.format("%d%%", Math.round(dataDay.getHumidity() * 100.0)));

            try {
                tvCloudCover.setText(String.format("%d%%", (int) (dataDay.getCloudCover() * 100)));
            } catch (Exception e) {
                tvCloudCover.setText("0%");
            }
            // Ozone is shown as the raw number, with no unit.
            tvOzone.setText(String.valueOf(dataDay.getOzone()));
            tvUvIndex.setText(WeatherUtils.getUvIndexText(context, dataDay.getUvIndex()));
        }
    }
}
