/*
 * Fills the current-conditions panel from one Address's weather, formatting times by the 12- or
 * 24-hour setting and temperatures by the unit setting. setDataForViews stores the address and
 * draws it, with the first daily entry supplying the day's high, low, sunrise and sunset. With no
 * current or daily data only the date and a placeholder temperature are drawn. The constructor
 * registers with the default EventBus so unit, time-format and date-format changes redraw the
 * stored address, and onDestroy unregisters.
 */
package com.studio.weather.forecast.ui.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.utils.AppLog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.app.events.SettingsEvent;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.WeatherUtils;
import com.studio.weather.forecast.ui.base2.BaseSubView;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.TimeZone;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * In case to show detail information about weather
 */

public class DetailsSubView extends BaseSubView {
    @BindView(R.id.tv_date)
    AutofitTextView tvDate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_time_unit)
    AutofitTextView tvTimeUnit;
    @BindView(R.id.iv_summary)
    ImageView ivSummary;
    @BindView(R.id.tv_summary)
    TextView tvSummary;
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    @BindView(R.id.tv_degrees)
    TextView tvDegrees;
    @BindView(R.id.tv_temperature_unit)
    TextView tvTemperatureUnit;
    @BindView(R.id.iv_temp_high)
    ImageView ivTempHigh;
    @BindView(R.id.tv_temperature_max)
    TextView tvTemperatureMax;
    @BindView(R.id.iv_temp_min)
    ImageView ivTempMin;
    @BindView(R.id.tv_temperature_min)
    TextView tvTemperatureMin;
    /**
     * Last address drawn; the settings handler redraws it.
     */
    private Address address;
    @BindView(R.id.tv_humidity)
    TextView tvHumidity;
    @BindView(R.id.tv_sunrise)
    AutofitTextView tvSunrise;
    @BindView(R.id.tv_sunset)
    AutofitTextView tvSunset;
    @BindView(R.id.tv_cloud_cover)
    TextView tvCloudCover;
    @BindView(R.id.tv_chance_of_rain)
    TextView tvChanceOfRain;
    @BindView(R.id.tv_dew_point)
    TextView tvDewPoint;
    @BindView(R.id.tv_ozone)
    TextView tvOzone;
    @BindView(R.id.tv_uv_index)
    TextView tvUvIndex;
    /**
     * The constructor argument, used for settings lookups and string resources.
     */
    private Context context;

    public DetailsSubView(Context context) {
        super(context);
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_details;
    }

    @SuppressLint("DefaultLocale")
    public void setDataForViews(Address address) {
        // A null tvTimeUnit means the views are not bound, before binding or after unbind, and
        // then nothing is drawn.
        if (address == null || tvTimeUnit == null)
            return;
        this.address = address;
        WeatherEntity weatherEntity = this.address.getWeatherEntity();
        // In 12-hour mode the clock uses hh:mm and the am/pm marker goes to its own view via the
        // "a" pattern; in 24-hour mode that view is hidden.
        String timePattern = "HH:mm";
        if (AppSettings.is12HourFormat(context)) {
            timePattern = "hh:mm";
            tvTimeUnit.setText(DateFormatter.formatTime(WeatherUtils.getTimezoneOffset(weatherEntity), "a"));
            tvTimeUnit.setVisibility(VISIBLE);
        } else {
            tvTimeUnit.setVisibility(GONE);
        }
        if (AppSettings.isFahrenheit(context)) {
            tvTemperatureUnit.setText("F");
        } else {
            tvTemperatureUnit.setText("C");
        }
        tvTime.setText(DateFormatter.formatTime(WeatherUtils.getTimezoneOffset(weatherEntity), timePattern));
        if(weatherEntity!=null&&weatherEntity.getCurrently()!=null&&weatherEntity.getDaily()!=null) {
            try {
                Currently currently = weatherEntity.getCurrently();
                // Index 0 of the daily data supplies today's high, low, sunrise and sunset; an
                // empty list throws and the outer catch logs it, leaving the views drawn so far.
                DataDay daily = weatherEntity.getDaily().getData().get(0);
                StringBuilder sb = new StringBuilder();
                tvDate.setText(DateFormatter.formatCurrentDate(context, WeatherUtils.getTimezoneOffset(weatherEntity)));
                tvSummary.setText(WeatherUtils.getSummaryText(currently.getSummary(), context, true));
                TemperatureUtils.loadImage(context, WeatherUtils.getIconResource(currently.getIcon(), WeatherUtils.isDayTime(weatherEntity)), R.drawable.ic_cloudy, ivSummary);
                // temperature
                sb.append(context.getString(R.string.lbl_dew_point)).append(" ");
                if (AppSettings.isFahrenheit(context)) {
                    // Fahrenheit values are shown rounded; the Celsius branch shows fahrenheitToCelsius
                    // output as is.
                    tvTemperature.setText(String.valueOf(Math.round(currently.getTemperature())));
                    tvTemperatureMin.setText(String.valueOf(Math.round(daily.getTemperatureMin())));
                    tvTemperatureMax.setText(String.valueOf(Math.round(daily.getTemperatureMax())));
                    sb.append(Math.round(currently.getDewPoint()));
                } else {
                    tvTemperature.setText(String.valueOf(TemperatureUtils.fahrenheitToCelsius(currently.getTemperature())));
                    tvTemperatureMin.setText(String.valueOf(TemperatureUtils.fahrenheitToCelsius(daily.getTemperatureMin())));
                    tvTemperatureMax.setText(String.valueOf(TemperatureUtils.fahrenheitToCelsius(daily.getTemperatureMax())));
                    sb.append(Math.round(TemperatureUtils.fahrenheitToCelsius(currently.getDewPoint())));
                }

                // more detail
                if (AppSettings.is12HourFormat(context)) {
                    // Sunrise and sunset arrive in seconds and are turned into milliseconds.
                    tvSunset.setText(DateFormatter.formatTime(daily.getSunsetTime() * 1000, WeatherUtils.getTimezoneOffset(weatherEntity), "hh:mm a"));
                    tvSunrise.setText(DateFormatter.formatTime(daily.getSunriseTime() * 1000, WeatherUtils.getTimezoneOffset(weatherEntity), "hh:mm a"));
                } else {
                    tvSunset.setText(DateFormatter.formatTime(daily.getSunsetTime() * 1000, WeatherUtils.getTimezoneOffset(weatherEntity), "HH:mm"));
                    tvSunrise.setText(DateFormatter.formatTime(daily.getSunriseTime() * 1000, WeatherUtils.getTimezoneOffset(weatherEntity), "HH:mm"));
                }
                sb.append(context.getString(R.string.unit_temperature));
                tvDewPoint.setText(sb.toString());
                // Humidity arrives as a fraction: 0.63 becomes 63, printed after the label as 63%.
                tvHumidity.setText(String.format("%s %d%%", context.getString(R.string.lbl_humidity), Math.round(currently.getHumidity() * 100.0)));
                tvOzone.setText(String.format("%s %s %s", context.getString(R.string.lbl_ozone), currently.getOzone(), context.getString(R.string.unit_dobson)));
                tvUvIndex.setText(String.format("%s %s", context.getString(R.string.lbl_uv_index), WeatherUtils.getUvIndexText(getContext(), weatherEntity.getCurrently().getUvIndex())));

                sb = new StringBuilder();
                sb.append(context.getString(R.string.lbl_cloud_cover)).append(" ");
                try {
                    // Cloud cover is a fraction cut toward zero: 0.427 * 100 = 42.7 gives 42; any
                    // exception here writes 0 instead.
                    sb.append((int) (currently.getCloudCover() * 100.0F));
                } catch (Exception e) {
                    e.printStackTrace();
                    sb.append("0");
                }
                sb.append("%");
                tvCloudCover.setText(sb.toString());

                sb = new StringBuilder();
                sb.append(context.getString(R.string.lbl_rain_probability));
                sb.append(" (");
                sb.append(WeatherUtils.getPrecipTypeText(getContext(), currently.getPrecipType()));
                sb.append(")");
                try {
                    sb.append(" ");
                    // The rain chance is truncated the same way, 0.155 giving 15, after the
                    // precipitation type in parentheses.
                    sb.append((int) (currently.getPrecipProbability() * 100.0));
                } catch (NumberFormatException e) {
                    sb.append(" 0");
                }
                sb.append("%");
                tvChanceOfRain.setText(sb.toString());
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        else {
            // Without current or daily data the date uses the device's default raw offset and the
            // temperature shows --; the other views keep their previous text.
            tvDate.setText(DateFormatter.formatCurrentDate(context, TimeZone.getDefault().getRawOffset()));
            tvTemperature.setText("--");
        }
    }

    /*Events*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event == null) return;
        // These three setting types redraw the stored address; a null stored address returns at
        // the first guard in setDataForViews.
        if (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED
                || event.type == SettingsEventType.TIME_FORMAT_CHANGED
                || event.type == SettingsEventType.DATE_FORMAT_CHANGED) {
            setDataForViews(address);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor; without it the bus keeps delivering
        // events to this view.
        EventBus.getDefault().unregister(this);
    }
}
