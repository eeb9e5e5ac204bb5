package com.studio.weather.forecast.units;

/**
 * One day's bar in the temperature bar charts, with the scale that all the days share.
 */
public class DailyTemperature {

    /**
     * This day's max minus min.
     */
    public int range;
    public int minTemp;
    public int maxTemp;
    /**
     * The largest day range of the week (home chart scale).
     */
    public int totalRange;
    /**
     * The week's span plus headroom (graphs screen scale).
     */
    public int tempRange;
    /**
     * The highest max and the highest min of the week.
     */
    public int highestTemp;
    public int highestMin;
    /**
     * In pixels.
     */
    public int containerHeight;

    /**
     * range is taken as given and not checked against maxTemp minus minTemp; the shared scale
     * fields stay 0 until their setters and containerHeight are set.
     */
    public DailyTemperature(int range, int minTemp, int maxTemp) {
        this.range = range;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
    }

    /**
     * Sets the shared scale, tempRange.
     */
    public void setTempRange(int tempRange) {
        this.tempRange = tempRange;
    }

    /**
     * Sets highestMin.
     */
    public void setHighestMin(int highestMin) {
        this.highestMin = highestMin;
    }

    /**
     * Sets highestTemp.
     */
    public void setHighestTemp(int highestTemp) {
        this.highestTemp = highestTemp;
    }
}
