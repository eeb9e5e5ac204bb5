// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis
// (library not served here); the app only uses the AxisBase members on it.
package com.github.mikephil.charting.components;

/**
 * A vertical axis; LineChart has one on the left and one on the right.
 */
public class YAxis extends AxisBase {
}
