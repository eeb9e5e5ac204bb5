package com.studio.weather.forecast;

/**
 * Build switches of the free app (a pro package is checked for separately).
 */
public class AppConfig {

    /**
     * These are compile-time constants inlined wherever read, so changing one needs a full
     * rebuild.
     */
    public static final boolean ADS_ENABLED = true;
    public static final boolean DEBUG = false;
    public static final boolean IS_PRO_VERSION = false;
}
