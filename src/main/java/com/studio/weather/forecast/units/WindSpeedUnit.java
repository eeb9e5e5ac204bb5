/*
 * Lists five wind speed units, each storing a label equal to its name.
 */
package com.studio.weather.forecast.units;

public enum WindSpeedUnit {

	Kmh("Kmh"), Mph("Mph"), Ms("Ms"), Knot("Knot"), Fts("Fts");

	protected String label;

	private WindSpeedUnit(String label) {
		this.label = label;
	}
}
