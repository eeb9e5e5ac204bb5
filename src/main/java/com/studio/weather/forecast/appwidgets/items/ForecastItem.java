package com.studio.weather.forecast.appwidgets.items;

/**
 * One row of the daily or hourly widget list. Temperatures are in degF; an hourly row holds its
 * temperature in both fields.
 */
public class ForecastItem {

    /**
     * Epoch milliseconds.
     */
    public long time;
    /**
     * Offset from UTC in milliseconds (hourly rows).
     */
    public int offset;
    /**
     * Time zone id (daily rows).
     */
    public String timezone;
    public String icon;
    /**
     * Raw degF, whatever unit the user picked; convert before showing.
     */
    public double temperatureMax;
    public double temperatureMin;
}
