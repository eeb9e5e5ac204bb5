// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IAxisValueFormatter
// (library not served here); written from the app's formatters, which implement it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis value into the label drawn at that position.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
