/*
 * Pops the back stack's top entry; the pop is queued, not done at once.
 */
package com.studio.weather.forecast.utils;

import android.support.v4.app.FragmentManager;

public class FragmentStackUtils {

    public static void popTopFragment(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
    }
}
