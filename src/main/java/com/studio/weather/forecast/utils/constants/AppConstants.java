package com.studio.weather.forecast.utils.constants;

/**
 * DATE_FORMATS uses SimpleDateFormat pattern letters. "MMM" gives a month name in the device
 * language.
 */
public class AppConstants {

    /**
     * The date patterns offered in the unit settings, besides the system one.
     */
    public static final String[] DATE_FORMATS = {"dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd", "dd-MM-yyyy",
            "MM-dd-yyyy", "yyyy-MM-dd", "dd MMM yyyy", "MMM dd, yyyy"};

    /**
     * A package name is appended.
     */
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
}
