/*
 * Turns a chart axis value into display text for one of five quantities chosen by the integer unit
 * type fixed at construction. Each case hands the raw float and the stored Context to a
 * TemperatureUtils formatter.
 */
package com.studio.weather.forecast.formatters;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.studio.weather.forecast.utils.TemperatureUtils;

import java.text.DecimalFormat;

public class ChartValueFormatter implements IAxisValueFormatter {

	private int unitType;
	private DecimalFormat decimalFormat;
	private Context context;

	public ChartValueFormatter(int unitType, Context context) {
		this.unitType = unitType;
		this.context = context;
		// Only types 1 and 2 pass a DecimalFormat. "#0.##" keeps at most two decimals, so 3.456
		// gives "3.46" and 3.0 gives "3". The field stays null for the other types.
		if (this.unitType == 1 || this.unitType == 2) {
			decimalFormat = new DecimalFormat("#0.##");
		}
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		switch (unitType) {
		case 1:
			return TemperatureUtils.formatPrecipitation(context, value, decimalFormat, true);
		case 2:
			return TemperatureUtils.formatPressure(context, value, decimalFormat, true);
		case 3:
			return TemperatureUtils.formatWindSpeed(context, value, true);
		case 4:
			return TemperatureUtils.formatHumidity(context, value, true);
		case 5:
			return TemperatureUtils.formatTemperature(context, value);
		}
		// Any unit type outside 1–5 yields null instead of a label.
		return null;
	}
}
