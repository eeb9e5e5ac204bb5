// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet
// (library not served here); the setters the app calls, written from its callers, plus the
// getters the stand-in LineChart reads when drawing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * The entries of one line and how it is drawn: line color, circles at the points, the area under
 * it filled, the values written above the points.
 */
public class LineDataSet {

    private final List<Entry> entries;
    private int color = Color.BLACK;
    private boolean drawCircles = true;
    private int fillColor = Color.BLACK;
    private boolean drawFilled;
    private boolean drawValues = true;

    /** The label would name the set in the legend; the stand-in draws no legend. */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    /**
     * Public in MPAndroidChart; package-private here, so only LineData can set it.
     */
    void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
