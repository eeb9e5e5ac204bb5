package com.studio.weather.forecast.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Pictures and words for the forecast's codes: icons and backgrounds per condition (day or
 * night), precipitation types, UV levels, wind directions and the forecast's time zone.
 */
public class WeatherUtils {

    /**
     * Forecast icon codes without their "-day" / "-night" ending, e.g. "partly-cloudy-night".
     */
    private static final String[] CONDITIONS = {"clear", "partly-cloudy", "cloudy", "rain", "snow", "sleet", "wind", "fog"};
    /**
     * Index of "cloudy" in CONDITIONS. conditionOf falls back to it for a null or unknown code, so
     * the array lookups below never go out of range.
     */
    private static final int CLOUDY = 2;

    /**
     * The four drawable arrays follow the order of CONDITIONS. A new condition must be added at
     * the same position in all five arrays.
     */
    private static final int[] DAY_ICONS = {R.drawable.ic_weather_clear_day, R.drawable.ic_weather_partly_cloudy_day,
            R.drawable.ic_weather_cloudy_day, R.drawable.ic_weather_rain_day, R.drawable.ic_weather_snow_day,
            R.drawable.ic_weather_sleet_day, R.drawable.ic_weather_wind_day, R.drawable.ic_weather_fog_day};
    private static final int[] NIGHT_ICONS = {R.drawable.ic_weather_clear_night, R.drawable.ic_weather_partly_cloudy_night,
            R.drawable.ic_weather_cloudy_night, R.drawable.ic_weather_rain_night, R.drawable.ic_weather_snow_night,
            R.drawable.ic_weather_sleet_night, R.drawable.ic_weather_wind_night, R.drawable.ic_weather_fog_night};
    private static final int[] DAY_BACKGROUNDS = {R.drawable.bg_weather_clear_day, R.drawable.bg_weather_partly_cloudy_day,
            R.drawable.bg_weather_cloudy_day, R.drawable.bg_weather_rain_day, R.drawable.bg_weather_snow_day,
            R.drawable.bg_weather_sleet_day, R.drawable.bg_weather_wind_day, R.drawable.bg_weather_fog_day};
    private static final int[] NIGHT_BACKGROUNDS = {R.drawable.bg_weather_clear_night, R.drawable.bg_weather_partly_cloudy_night,
            R.drawable.bg_weather_cloudy_night, R.drawable.bg_weather_rain_night, R.drawable.bg_weather_snow_night,
            R.drawable.bg_weather_sleet_night, R.drawable.bg_weather_wind_night, R.drawable.bg_weather_fog_night};

    @DrawableRes
    public static int getIconResource(String icon, boolean dayTime) {
        return dayTime ? DAY_ICONS[conditionOf(icon)] : NIGHT_ICONS[conditionOf(icon)];
    }

    /**
     * The hour of day (0-23) picks the day or night icon.
     */
    @DrawableRes
    public static int getIconResource(String icon, int hourOfDay) {
        return getIconResource(icon, isDayHour(hourOfDay));
    }

    @DrawableRes
    public static int getBackgroundResource(String icon, boolean dayTime) {
        return dayTime ? DAY_BACKGROUNDS[conditionOf(icon)] : NIGHT_BACKGROUNDS[conditionOf(icon)];
    }

    @DrawableRes
    public static int getBackgroundResource(String icon, int hourOfDay) {
        return getBackgroundResource(icon, isDayHour(hourOfDay));
    }

    /**
     * Whether it is day now at the forecast's place.
     */
    public static boolean isDayTime(WeatherEntity weatherEntity) {
        return isDayTime(System.currentTimeMillis() / 1000L, weatherEntity);
    }

    /**
     * Whether the given time (epoch seconds) is in the day at the forecast's place.
     */
    public static boolean isDayTime(long timeSec, WeatherEntity weatherEntity) {
        // A zone ID that TimeZone does not know gives GMT rather than an error, so such a forecast
        // is judged by UTC hours.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(weatherEntity.getTimezone()));
        calendar.setTimeInMillis(timeSec * 1000L);
        return isDayHour(calendar.get(Calendar.HOUR_OF_DAY));
    }

    private static boolean isDayHour(int hourOfDay) {
        // Day is fixed at 06:00 to 17:59, whatever the season or sunrise.
        return hourOfDay >= 6 && hourOfDay < 18;
    }

    private static int conditionOf(String icon) {
        if (icon != null) {
            // Every "-day" and "-night" is removed, so "partly-cloudy-night" becomes
            // "partly-cloudy". A code without either ending is matched as it is.
            String condition = icon.replace("-day", "").replace("-night", "");
            for (int i = 0; i < CONDITIONS.length; i++) {
                if (CONDITIONS[i].equals(condition)) return i;
            }
        }
        return CLOUDY;
    }

    /**
     * With firstSentence the summary is cut to its first sentence, without the full stop, for
     * one-line places such as widgets and notifications.
     */
    public static String getSummaryText(String summary, Context context, boolean firstSentence) {
        if (summary == null) return "";
        if (firstSentence) {
            // The first '.' anywhere ends the sentence, so "Light rain. Windy later." gives "Light
            // rain". A summary without a full stop is returned whole.
            int end = summary.indexOf('.');
            if (end >= 0) return summary.substring(0, end).trim();
        }
        return summary.trim();
    }

    /**
     * "snow" and "sleet" have their own word; any other type, or none, reads as rain.
     */
    public static String getPrecipTypeText(Context context, String precipType) {
        if ("snow".equals(precipType)) return context.getString(R.string.precip_type_snow);
        if ("sleet".equals(precipType)) return context.getString(R.string.precip_type_sleet);
        return context.getString(R.string.precip_type_rain);
    }

    /**
     * The index with its level, e.g. "7 (High)".
     */
    public static String getUvIndexText(Context context, double uvIndex) {
        // Math.round rounds half up, so 2.5 becomes 3 and lands in the second band. Negative
        // values fall in the first band.
        long index = Math.round(uvIndex);
        String[] levels = context.getResources().getStringArray(R.array.uv_index_levels);
        // The bands 0-2, 3-5, 6-7, 8-10 and 11+ index uv_index_levels, which therefore needs at
        // least five entries.
        int level = index <= 2 ? 0 : index <= 5 ? 1 : index <= 7 ? 2 : index <= 10 ? 3 : 4;
        return index + " (" + levels[level] + ")";
    }

    /**
     * The compass point the wind comes from, e.g. 200 degrees gives "SSW".
     */
    public static String getWindDirection(double bearing, Context context) {
        String[] directions = context.getResources().getStringArray(R.array.wind_direction_names);
        // The bearing is first brought into [0, 360), so -90 becomes 270. It is then split into
        // 22.5-degree sectors. For 350: 350 / 22.5 = 15.6, which rounds to 16 and wraps to 0 with
        // a 16-entry array.
        int index = (int) Math.round((bearing % 360 + 360) % 360 / 22.5) % directions.length;
        return directions[index];
    }

    public static String getTimeZone(WeatherEntity weatherEntity) {
        return weatherEntity.getTimezone();
    }

    /**
     * The forecast's offset from UTC in milliseconds; the device's while there is no forecast.
     */
    public static int getTimezoneOffset(WeatherEntity weatherEntity) {
        if (weatherEntity == null) {
            // Uses the device zone's offset at this moment, so summer time is included.
            return TimeZone.getDefault().getOffset(System.currentTimeMillis());
        }
        // getOffset is in hours, fractions allowed. For example, 5.5 gives 5.5 * 3,600,000 =
        // 19,800,000 ms, well within int range.
        return (int) (weatherEntity.getOffset() * 60 * 60 * 1000);
    }
}
