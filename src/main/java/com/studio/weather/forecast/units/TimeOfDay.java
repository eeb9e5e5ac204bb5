/*
 * Mutable hour-and-minute pair that defaults to 6:00 when untouched.
 */
package com.studio.weather.forecast.units;

public class TimeOfDay {

    public int hour = 6;
    public int minute = 0;
}
