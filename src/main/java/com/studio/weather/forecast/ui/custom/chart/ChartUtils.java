/*
 * Rounds sp times the display's scaled density to pixels: 10 sp at 2.0 gives 20.
 */
package com.studio.weather.forecast.ui.custom.chart;

import android.content.Context;

public class ChartUtils {

    public static int spToPx(Context context, int sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
