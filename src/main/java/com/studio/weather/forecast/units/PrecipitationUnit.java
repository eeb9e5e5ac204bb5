/*
 * Lists two precipitation units, each storing a label equal to its name.
 */
package com.studio.weather.forecast.units;

public enum PrecipitationUnit {

	mm("mm"), in("in");

	protected String label;

	private PrecipitationUnit(String label) {
		this.label = label;
	}
}
