package com.studio.weathersdk.models.weather;

import org.json.JSONObject;

/**
 * One day of the forecast: the values an hour has (degF, mph, hPa; fractions 0..1; times in epoch seconds), with the
 * sun's times, precipitation intensity in inches per hour, the day's highest and lowest temperature and the dew point.
 */
public class DataDay extends DataHour {
    private final long sunriseTime;
    private final long sunsetTime;
    private final double precipIntensity;
    private final double temperatureMax;
    private final double temperatureMin;
    private final double dewPoint;

    DataDay(JSONObject json) {
        super(json);
        // Missing times become 0 and missing numbers NaN.
        sunriseTime = json.optLong("sunriseTime");
        sunsetTime = json.optLong("sunsetTime");
        precipIntensity = json.optDouble("precipIntensity");
        // The first day's max and min are the day's high and low, rounded for display.
        temperatureMax = json.optDouble("temperatureMax");
        temperatureMin = json.optDouble("temperatureMin");
        dewPoint = json.optDouble("dewPoint");
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    public double getPrecipIntensity() {
        return precipIntensity;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getDewPoint() {
        return dewPoint;
    }
}
