/*
 * Labels a chart axis with short day names. The axis value is cast to an index into the day list,
 * and that day's time is formatted in the stored time zone with the "EEE" pattern.
 */
package com.studio.weather.forecast.formatters;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weather.forecast.utils.DateFormatter;
import com.studio.weathersdk.models.weather.DataDay;

import java.util.List;

public class DateAxisFormatter implements IAxisValueFormatter {

	private String timeZone;
	private List<DataDay> days;

	public DateAxisFormatter(String timeZone, List<DataDay> days) {
		this.timeZone = timeZone;
		this.days = days;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// The cast truncates, so 2.7 reads day 2. An index at or past the list size gives an empty
		// label.
		int index = (int) value;
		if (!TemperatureUtils.isEmpty(days) && index < days.size()) {
			String date = DateFormatter.formatTime(days.get(index).getTime() * 1000L, timeZone, "EEE");
			if (date != null && date.length() > 4) {
				// Names longer than four characters keep four plus an ellipsis, so "Wednesday"
				// becomes "Wedn…".
				date = date.substring(0, 4) + "\u2026";
			}
			return date;
		}
		return "";
	}
}
