package com.studio.weather.forecast.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Contexts whose resources are in the app's language. The app has no language setting of its
 * own, so that is the default locale.
 */
public class LocaleHelper {

    public static Context wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        // Returns a new context and leaves the one passed in unchanged, so callers must use the
        // returned one.
        return context.createConfigurationContext(configuration);
    }
}
