// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis
// (library not served here); written from the app's chart code.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis. The stand-in LineChart draws its labels under the chart.
 */
public class XAxis extends AxisBase {

    /** Where the labels go; BOTTOM is the only position the app uses, and the only one drawn. */
    public enum XAxisPosition {
        BOTTOM
    }

    /** The labels are always under the chart, so there is nothing to store. */
    public void setPosition(XAxisPosition position) {
    }
}
