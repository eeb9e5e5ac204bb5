// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.ConvertUtils (the only served version
// takes androidx types, so it is not a dependency); only what the app calls.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** dp to whole pixels, rounded, at the screen's density. */
    public static int dp2px(float dpValue) {
        return Math.round(dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
