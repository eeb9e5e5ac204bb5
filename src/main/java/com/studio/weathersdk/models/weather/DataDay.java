package com.studio.weathersdk.models.weather;

import org.json.JSONObject;

/**
 * One day of the forecast: degF, mph, hPa, precipitation intensity in inches per hour; fractions 0..1; times in epoch seconds.
 */
public class DataDay {
    private final long time;
    private final String summary;
    private final String icon;
    private final long sunriseTime;
    private final long sunsetTime;
    private final String precipType;
    private final double precipProbability;
    private final double precipIntensity;
    private final double temperatureMax;
    private final double temperatureMin;
    private final double dewPoint;
    private final double humidity;
    private final double pressure;
    private final double windSpeed;
    private final int windBearing;
    private final double cloudCover;
    private final int uvIndex;
    private final double ozone;

    DataDay(JSONObject json) {
        time = json.optLong("time");
        summary = json.optString("summary");
        icon = json.optString("icon");
        sunriseTime = json.optLong("sunriseTime");
        sunsetTime = json.optLong("sunsetTime");
        precipType = json.optString("precipType");
        precipProbability = json.optDouble("precipProbability");
        precipIntensity = json.optDouble("precipIntensity");
        temperatureMax = json.optDouble("temperatureMax");
        temperatureMin = json.optDouble("temperatureMin");
        dewPoint = json.optDouble("dewPoint");
        humidity = json.optDouble("humidity");
        pressure = json.optDouble("pressure");
        windSpeed = json.optDouble("windSpeed");
        windBearing = json.optInt("windBearing");
        cloudCover = json.optDouble("cloudCover");
        uvIndex = json.optInt("uvIndex");
        ozone = json.optDouble("ozone");
    }

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    public String getPrecipType() {
        return precipType;
    }

    public double getPrecipProbability() {
        return precipProbability;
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

    public double getHumidity() {
        return humidity;
    }

    public double getPressure() {
        return pressure;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public int getWindBearing() {
        return windBearing;
    }

    public double getCloudCover() {
        return cloudCover;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public double getOzone() {
        return ozone;
    }
}
