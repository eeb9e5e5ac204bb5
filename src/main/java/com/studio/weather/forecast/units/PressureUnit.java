/*
 * Lists four pressure units, each storing a label equal to its name.
 */
package com.studio.weather.forecast.units;

public enum PressureUnit {

	mmHg("mmHg"), inHg("inHg"), hPa("hPa"), mBar("mBar");

	protected String label;

	private PressureUnit(String label) {
		this.label = label;
	}
}
