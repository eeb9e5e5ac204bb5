package com.studio.weathersdk.models.weather;

import org.json.JSONObject;

/**
 * One hour of the forecast: degF, mph, hPa; fractions 0..1; time in epoch seconds.
 */
public class DataHour {
    private final long time;
    private final String summary;
    private final String icon;
    private final String precipType;
    private final double precipProbability;
    private final double temperature;
    private final double humidity;
    private final double pressure;
    private final double windSpeed;
    private final int windBearing;
    private final double cloudCover;
    private final int uvIndex;
    private final double ozone;

    DataHour(JSONObject json) {
        // Missing times and ints become 0, missing doubles NaN, missing strings empty. A 0 uvIndex
        // or windBearing can therefore mean absent.
        time = json.optLong("time");
        summary = json.optString("summary");
        icon = json.optString("icon");
        precipType = json.optString("precipType");
        // Fractions 0..1, so 0.9 means 90%.
        precipProbability = json.optDouble("precipProbability");
        temperature = json.optDouble("temperature");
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

    public String getPrecipType() {
        return precipType;
    }

    public double getPrecipProbability() {
        return precipProbability;
    }

    public double getTemperature() {
        return temperature;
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
