// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase
// (library not served here); only what the app's chart code calls, written from its callers.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Shared state of the chart's parts: shown or not, and the text size and color of their labels.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f * Resources.getSystem().getDisplayMetrics().density;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The size is given in dp and kept in pixels. */
    public void setTextSize(float size) {
        // Unlike MPAndroidChart, which holds the size to 6..24 dp, this does not clamp it.
        textSize = size * Resources.getSystem().getDisplayMetrics().density;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
