// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase
// (library not served here); the setters the app's chart code calls, written from its callers,
// plus the getters the stand-in LineChart reads when drawing.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * One axis: its value range, how many labels it gets and where, and how its grid and line look.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private boolean centerAxisLabels;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity;
    private IAxisValueFormatter valueFormatter;
    private DashPathEffect gridDashPathEffect;
    private int gridColor = Color.GRAY;

    private boolean customAxisMinimum;
    private float axisMinimum;
    private float axisMaximum;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Labels sit halfway between the positions they would otherwise take. */
    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    /** With force set, exactly count labels spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        // Any count is kept as given, while MPAndroidChart clamps it to between 2 and 25.
        labelCount = count;
        forceLabels = force;
    }

    /** The smallest step between two labels when the count is not forced. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setGridDashedLine(DashPathEffect effect) {
        gridDashPathEffect = effect;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    /** The lower end of the range: the one set, else the data's minimum (0 before any data). */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMinimum(float min) {
        customAxisMinimum = true;
        axisMinimum = min;
    }

    /**
     * Sets the range from the data's minimum and maximum (a set minimum is kept). An empty range
     * is widened by one on each side so that it can still be drawn.
     */
    public void calculate(float dataMin, float dataMax) {
        // No headroom is added, while MPAndroidChart's YAxis widens its range by 10% of it at each
        // end by default.
        float min = customAxisMinimum ? axisMinimum : dataMin;
        float max = Math.max(dataMax, min);
        if (max == min) {
            max += 1f;
            if (!customAxisMinimum) {
                min -= 1f;
            }
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    /**
     * The values at which labels (and grid lines) are drawn, from the current range. Centered
     * labels that fall past the maximum are left out.
     */
    public float[] getLabelPositions() {
        float range = axisMaximum - axisMinimum;
        if (labelCount <= 0 || range <= 0f) {
            return new float[0];
        }
        float interval;
        int count;
        if (forceLabels) {
            count = labelCount;
            interval = count > 1 ? range / (count - 1) : range;
        } else {
            interval = Math.max(range / labelCount, granularity);
            count = (int) (range / interval) + 1;
        }
        float offset = centerAxisLabels ? interval / 2f : 0f;
        float[] positions = new float[count];
        int n = 0;
        for (int i = 0; i < count; i++) {
            float value = axisMinimum + i * interval + offset;
            if (value <= axisMaximum + range * 1e-4f) {
                positions[n++] = value;
            }
        }
        float[] result = new float[n];
        System.arraycopy(positions, 0, result, 0, n);
        return result;
    }
}
