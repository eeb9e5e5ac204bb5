/*
 * Checks the app's own helpers and settings against the values the screens show and the jobs read.
 * It covers three areas: unit conversion and formatting under each stored unit choice, the morning
 * alert time picked on the settings screen and carried into a scheduled job, and the once-a-day
 * rule for news. The news test moves Robolectric's clock forward and sets the default time zone.
 * The tear-down restores the zone so later tests keep the device's own.
 */
package com.studio.weather.forecast.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.TestSupport;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.preferences.NewsPrefs;
import com.studio.weather.forecast.ui.settings.SettingsActivity;
import com.studio.weather.forecast.utils.constants.AppConstants;
import com.studio.weathersdk.models.weather.WeatherEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.Set;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the app's own helpers and settings that the screens and jobs rest on. */
@RunWith(RobolectricTestRunner.class)
// Instrumented, NewsPrefs reads System.currentTimeMillis() from Robolectric's clock, which the test sets
@Config(instrumentedPackages = "com.studio.weather.forecast.preferences")
public class AppRulesTest {

    /**
     * The Robolectric application, shared by the helpers and preferences under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test changes the default, so tear-down
     * can restore it.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // Undoes the UTC default that the news test sets, since the default zone is process-wide.
        TimeZone.setDefault(deviceZone);
        // No server is started in this class, so none is passed.
        TestSupport.release(null, context);
    }

    /**
     * Reads the same entry-value arrays the settings screens write. The tests therefore stay tied
     * to the stored strings rather than to copies of them.
     */
    private String[] values(int arrayRes) {
        return context.getResources().getStringArray(arrayRes);
    }

    @Test
    public void unitsAndFormatsAsTheScreensShowThem() throws Exception {
        // Temperatures arrive in degF; the Celsius setting shows whole degrees
        assertEquals(22, TemperatureUtils.fahrenheitToCelsius(71.6));
        // -40 is the one value that is equal in both scales, so it also checks that negatives
        // convert without sign or rounding slips.
        assertEquals(-40, TemperatureUtils.fahrenheitToCelsius(-40));
        // Index 0 shows Celsius and index 1 shows Fahrenheit, as the two asserts below check. 71.6
        // rounds to 72 unconverted.
        String[] temperature = values(R.array.temperature_unit_entryvalues_list_preference);
        AppSettings.setTemperatureUnit(context, temperature[0]);
        assertEquals("22°", TemperatureUtils.formatTemperature(context, 71.6f));
        AppSettings.setTemperatureUnit(context, temperature[1]);
        assertEquals("72°", TemperatureUtils.formatTemperature(context, 71.6f));

        // Each value the units screen writes, for 10 mph, 1013.25 hPa and 0.1 in
        String[] wind = values(R.array.wind_speed_entryvalues_list_preference);
        // Rounded from 10 mph: 16.09 km/h, 4.47 m/s, 8.69 knots, 14.67 ft/s. The knot case shows
        // rounding to nearest rather than truncation.
        String[] windShown = {"16 km/h", "10 mph", "4 m/s", "9 knot", "15 ft/s"};
        for (int i = 0; i < wind.length; i++) {
            AppSettings.setWindSpeedUnit(context, wind[i]);
            assertEquals(windShown[i], TemperatureUtils.formatWindSpeed(context, 10, true));
        }
        String[] pressure = values(R.array.pressure_entryvalues_list_preference);
        // 1013.25 hPa is 760.0 mmHg and 29.92 inHg, and mbar equals hPa. The "#0.##" pattern trims
        // trailing zeros.
        String[] pressureShown = {"760 mmHg", "29.92 inHg", "1013.25 hPa", "1013.25 mbar"};
        for (int i = 0; i < pressure.length; i++) {
            AppSettings.setPressureUnit(context, pressure[i]);
            assertEquals(pressureShown[i], TemperatureUtils.formatPressure(context, 1013.25, new DecimalFormat("#0.##"), true));
        }
        AppSettings.setPrecipitationUnit(context, values(R.array.precipitation_entryvalues_list_preference)[0]);
        // Index 0 of the precipitation values is millimetres: 0.1 in × 25.4 = 2.54.
        assertEquals("2.54 mm", TemperatureUtils.formatPrecipitation(context, 0.1f, new DecimalFormat("#0.##"), true));
        // With 16 sectors of 22.5°, SSW spans 191.25° to 213.75°, so 200° falls inside it.
        assertEquals("SSW", WeatherUtils.getWindDirection(200, context));
        assertEquals("7 (High)", WeatherUtils.getUvIndexText(context, 7));

        // Times at the place (Tokyo, UTC+9 as the server sends it): 06:30 UTC is 15:30 there
        WeatherEntity tokyo = new WeatherEntity(new JSONObject("{\"timezone\":\"Etc/GMT-9\",\"offset\":9}"));
        // Falls at 06:30 UTC, per the comment above.
        long millis = 1714545000000L;
        assertEquals("15:30", DateFormatter.formatTime(millis, WeatherUtils.getTimeZone(tokyo), "HH:mm"));
        assertEquals("03:30 PM", DateFormatter.formatTime(millis, WeatherUtils.getTimeZone(tokyo), "hh:mm a"));
        // Reading the zone by name or by the numeric offset must give the same local time.
        assertEquals("15:30", DateFormatter.formatTime(millis, WeatherUtils.getTimezoneOffset(tokyo), "HH:mm"));
        AppSettings.setDateFormat(context, AppConstants.DATE_FORMATS[0]);
        assertEquals("Wed, 01/05/2024", DateFormatter.formatDate(context, millis, WeatherUtils.getTimeZone(tokyo)));
        assertEquals(R.drawable.ic_weather_clear_day,
                WeatherUtils.getIconResource("clear-day", WeatherUtils.isDayTime(millis / 1000, tokyo)));
        // The same "clear-day" code gives the night icon six hours later, at 21:30 local, so
        // isDayTime decides the icon.
        assertEquals(R.drawable.ic_weather_clear_night,
                WeatherUtils.getIconResource("clear-day", WeatherUtils.isDayTime(millis / 1000 + 6 * 3600, tokyo)));
    }

    @Test
    public void alertTimeWrittenByTheSettingsScreenIsTheOneTheMorningJobReads() {
        // setup() runs the activity through create, start and resume, so its views and click
        // handlers exist.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();

        activity.findViewById(R.id.rl_morning_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 13:00 is outside the accepted morning range.
        picker.updateTime(13, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Not a morning time: refused with a message, nothing stored
        assertEquals(1, ShadowToast.shownToastCount());
        // The stored hour stays at 6 because the refused pick wrote nothing.
        assertEquals(6, AppSettings.getMorningTime(context).hour);

        activity.findViewById(R.id.rl_morning_time).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The label is shown in 12-hour form with AM/PM.
        assertEquals("07:30 AM", ((TextView) activity.findViewById(R.id.tv_morning_time)).getText().toString());
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("job_morning_notification");
        assertEquals(1, requests.size());
        // The job extra is milliseconds after midnight: (7×60+30)×60000 = 27,000,000. Only one
        // request exists under the tag after the change.
        assertEquals((7 * 60 + 30) * 60000L, requests.iterator().next().getExtras().getLong("EXTRA_START_MS", -1));
        controller.pause().stop().destroy();
    }

    private static void at(long millis) {
        // The assert fails if the time set is refused. That is why tests only move the clock
        // forward.
        assertTrue(SystemClock.setCurrentTimeMillis(millis));
    }

    @Test
    public void newsIsShownOnceADayAndNotBefore5() {
        // Pins the zone to UTC so the day computed below starts at local midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long hour = 3600000L;
        // The clock only moves forward: a midnight some days ahead
        long day = (System.currentTimeMillis() / (24 * hour) + 3) * 24 * hour;
        at(day + 10 * hour);
        // First use records today and holds the news back
        assertFalse(NewsPrefs.shouldShowNews(context));
        // The second call is still false because the day was recorded by the first call.
        assertFalse(NewsPrefs.shouldShowNews(context));

        at(day + 24 * hour + 4 * hour + 59 * 60000L);
        // 04:59 on the next day is before the 5:00 cut-off.
        assertFalse(NewsPrefs.shouldShowNews(context));
        at(day + 24 * hour + 5 * hour);
        assertTrue(NewsPrefs.shouldShowNews(context));
        NewsPrefs.markNewsShown(context);
        // Once marked shown, the same day returns false.
        assertFalse(NewsPrefs.shouldShowNews(context));

        at(day + 48 * hour + 12 * hour);
        AppSettings.setDailyWeatherNewsEnabled(context, false);
        // The daily news setting overrides the time rule: at 12:00 on a new day it gives false
        // when off and true when on.
        assertFalse(NewsPrefs.shouldShowNews(context));
        AppSettings.setDailyWeatherNewsEnabled(context, true);
        assertTrue(NewsPrefs.shouldShowNews(context));
    }
}
