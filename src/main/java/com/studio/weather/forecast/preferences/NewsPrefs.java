/*
 * Keeps preference-backed state for a daily news prompt and a description hint. A stored date
 * string limits the news to one showing per day, and a stored counter caps how many times the
 * description appears. registerScreenReceiver hooks ScreenStateReceiver to screen and unlock
 * broadcasts.
 */
package com.studio.weather.forecast.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.utils.PrefsUtils;
import com.utils.DateUtils;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.receivers.ScreenStateReceiver;

public class NewsPrefs {

	private static final String SHOW_WEATHER_NEWS_FLAG = "show_weather_news_flag";
	private static final String COUNT_TURN_OFF_DESCRIPTION = "count_turn_off_description";

	public static boolean shouldShowNews(Context context) {
		String value = PrefsUtils.getValue(context, SHOW_WEATHER_NEWS_FLAG, "");
		// On the first call nothing is stored, so today's date is saved and false is returned,
		// which pushes the first showing to a later day.
		if (value.isEmpty()) {
			markNewsShown(context);
			return false;
		}
		if (AppSettings.isDailyWeatherNewsEnabled(context)) {
			// Not before 5 AM, and at most once per calendar day
			String hour = DateUtils.formatTime(System.currentTimeMillis(), "HH");
			if (Integer.parseInt(hour) < 5) {
				return false;
			}
			// The stored value is a dd/MM/yyyy date string. If it equals today's, the result is
			// false; any other date gives true. This method never updates the value, so true
			// repeats until markNewsShown is called.
			return !value.equals(DateUtils.formatTime(System.currentTimeMillis(), "dd/MM/yyyy"));
		} else {
			return false;
		}
	}

	public static void markNewsShown(Context context) {
		PrefsUtils.setValue(context, SHOW_WEATHER_NEWS_FLAG, DateUtils.formatTime(System.currentTimeMillis(), "dd/MM/yyyy"));
	}

	public static void incrementTurnOffCount(Context context) {
		int count = PrefsUtils.getValue(context, COUNT_TURN_OFF_DESCRIPTION, 0);
		PrefsUtils.setValue(context, COUNT_TURN_OFF_DESCRIPTION, count + 1);
	}

	public static boolean shouldShowDescription(Context context) {
		// The description shows while the count is below 3, so after three incrementTurnOffCount
		// calls this returns false.
		return PrefsUtils.getValue(context, COUNT_TURN_OFF_DESCRIPTION, 0) < 3;
	}

	public static void registerScreenReceiver(Context context) {
		try {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_USER_PRESENT);
			// ACTION_USER_UNLOCKED exists only from API level 24 (N), so it is added only on those
			// versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intentFilter.addAction(Intent.ACTION_USER_UNLOCKED);
			}
			context.registerReceiver(new ScreenStateReceiver(), intentFilter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
