package me.grantland.widget;

/**
 * Styleable attribute indices for AutofitTextView.
 */
public final class b_2 {

    public static final class a_2 {

        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;

        /**
         * Entry order must match the index constants above, which select attribute ids here.
         */
        public static final int[] AutofitTextView = {
                2130968890,
                2130968933,
                2130968985
        };
    }
}
