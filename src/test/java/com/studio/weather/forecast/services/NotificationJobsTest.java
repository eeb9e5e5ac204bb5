/*
 * Drives each notification and background job of the weather app end to end under Robolectric,
 * then checks the timing, threshold and picker rules those jobs depend on. Settings are changed by
 * tapping rows and confirming dialogs through click, pick and pickTime. Android-job jobs run
 * through runJob, which hands the pending JobScheduler entry to PlatformJobService. The
 * JobIntentService work they enqueue runs through runService on a worker thread, whose failure is
 * passed back in serviceFailure. The wall clock is moved by replacing the default time zone in
 * clockAt and restored in tearDown. Work must be enqueued before runService, which cancels the
 * pending job it runs, so every later run needs a new enqueue.
 */
package com.studio.weather.forecast.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.TestSupport;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.preferences.NewsPrefs;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.ui.settings.SettingsActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.server.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The notification jobs run from their start (settings screen, android-job job, app start, receiver)
 * against the stand-in server, then the rules they rest on. The wall clock is set through the time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    /**
     * Milliseconds in a day; clockAt uses it both to add whole days and to find how far into
     * today's UTC day the real clock is.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * The default zone at construction, put back in tearDown because clockAt replaces the JVM
     * default zone and later tests would otherwise read a shifted clock.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private WeatherServer server;
    /**
     * Written on the worker thread in startService when onHandleWork throws, and read on the test
     * thread in runService, hence volatile.
     */
    private volatile Throwable serviceFailure;
    private NotificationManager notifications;
    private JobScheduler scheduler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Kept so tearDown can hand it, with the application, back to TestSupport.release.
        server = TestSupport.startServer(app);
        notifications = app.getSystemService(NotificationManager.class);
        scheduler = app.getSystemService(JobScheduler.class);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TestSupport.release(server, app);
    }

    // ---- one test a job ----

    @Test
    public void dailyNotification_onInSettings_postsThePlaceAtTheMorningTime() throws Exception {
        long paris = place("Paris", 48.86, 2.35);
        Activity settings = settings();
        // The first tap turns the daily notification on, which registers one android-job request
        // for the morning tag and one for the afternoon tag, hence the sum of 2.
        click(settings, R.id.rl_daily_notification);
        assertEquals(2, jobs("job_morning_notification") + jobs("job_afternoon_notification"));
        pickTime(settings, R.id.rl_morning_time, 7, 30);
        assertEquals("07:30 AM", text(settings, R.id.tv_morning_time));

        // The real clock is moved to 07:30 today so the morning job runs inside its slot.
        clockAt(0, 7, 30);
        // The job only enqueues the DailyNotificationService work; runService then finds that work
        // pending under job id 15 and runs it.
        runJob("job_morning_notification");
        runService(DailyNotificationService.class, 15);
        assertEquals("Paris", title(1100 + paris)); // posted after the fetch
        // The tap intent carries the place's id, so tapping the notification leads to that place.
        assertEquals(paris, tapIntent(1100 + paris).getLongExtra("ADDRESS_ID", 0));

        // A second tap turns the feature off, and both job requests are removed.
        click(settings, R.id.rl_daily_notification);
        assertEquals(0, jobs("job_morning_notification") + jobs("job_afternoon_notification"));
    }

    @Test
    public void ongoingNotification_showsTheChosenPlace_refreshesFromItsButton() throws Exception {
        place("London", 51.51, -0.13);
        place("Paris", 48.86, 2.35);
        Activity settings = settings();
        click(settings, R.id.rl_ongoing_notification);
        assertEquals(1, jobs("job_ongoing_notification_tag"));
        // The ongoing request repeats every 3,600,000 ms, one hour.
        assertEquals(3600_000L, JobManager.instance().getAllJobRequestsForTag("job_ongoing_notification_tag").iterator().next().getIntervalMs());
        click(settings, R.id.rl_location_ongoing_notification);
        // Row 1 is chosen; the notification checked below shows Paris.
        pick(1);
        click(settings, R.id.rl_information_on_status_bar);
        // Row 1 of the status bar list reads as "Conditions".
        pick(1);
        assertEquals("Conditions", text(settings, R.id.tv_information_on_status_bar));
        TestSupport.remake(((FragmentActivity) settings).getSupportFragmentManager(), R.id.fr_setting_notification); // its view made anew shows the same texts
        assertEquals("Conditions", text(settings, R.id.tv_information_on_status_bar));

        runService(OngoingNotificationService.class, 14);
        Notification n = notification(112233);
        // The RemoteViews are inflated into a new FrameLayout so their TextViews can be read like
        // any layout.
        View view = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Paris", text(view, R.id.tv_notification_address_name));
        assertTrue(text(view, R.id.tv_notification_temperature).matches("-?\\d+")); // waited for the fetch (B5-17)
        int icon = n.getSmallIcon().getResId();
        assertTrue(icon != R.drawable.temp_image_c && icon != R.drawable.temp_image_f && icon != R.drawable.cloudy);

        view.findViewById(R.id.iv_refresh_notification).performClick(); // to ClockReceiver
        // Idling delivers the refresh broadcast, which must enqueue the work again under id 14,
        // since startService cancelled the earlier pending job and would otherwise fail its
        // enqueued check.
        ShadowLooper.idleMainLooper();
        runService(OngoingNotificationService.class, 14);

        // Turning the feature off must remove both the posted notification and the job.
        click(settings, R.id.rl_ongoing_notification);
        assertFalse(posted(112233));
        assertEquals(0, jobs("job_ongoing_notification_tag"));
    }

    @Test
    public void rainReminder_forTheChosenPlaces_notifiesTheRainyOneOnly() throws Exception {
        long london = place("London", 51.51, -0.13);
        long paris = place("Paris", 48.86, 2.35);
        Activity settings = settings();
        click(settings, R.id.rl_rain_snow_alarm);
        assertEquals(1, jobs("job_rain_snow_reminder_tag"));
        click(settings, R.id.rl_location_rain_snow_alarm);
        pick(1); // London was preselected
        // The stored list keeps the preselected London id first, then the added Paris id.
        assertEquals("[" + london + ", " + paris + "]", AppSettings.getRainSnowLocationIds(app).toString());

        runService(RainSnowReminderService.class, 11);
        // Each place has its own notification id, 1300 plus its address id; only London's is
        // posted.
        assertEquals("Rain alert for London", title(1300 + london));
        assertFalse(posted(1300 + paris));
        // Running the scheduled job must enqueue the reminder work again, which the second
        // runService asserts before running it.
        runJob("job_rain_snow_reminder_tag");
        runService(RainSnowReminderService.class, 11);
    }

    @Test
    public void severeAlerts_onePerPlace_tapOpensItsAlert() throws Exception {
        long tokyo = place("Tokyo", 35.68, 139.65);
        long singapore = place("Singapore", 1.35, 103.82);
        long paris = place("Paris", 48.86, 2.35);
        Activity settings = settings();
        click(settings, R.id.rl_severe_alerts);
        assertEquals(1, jobs("job_severe_alerts_tag"));
        click(settings, R.id.fr_locations_severe_alerts);
        // Rows 1 and 2 are added; the checks below show they are Tokyo and Singapore, leaving
        // Paris out.
        pick(1, 2);

        runService(SevereAlertsService.class, 12);
        assertFalse(posted(1200 + paris));
        assertEquals(tokyo, tapIntent(1200 + tokyo).getLongExtra("ADDRESS_ID", 0));
        assertEquals(singapore, tapIntent(1200 + singapore).getLongExtra("ADDRESS_ID", 0));

        // Sending Singapore's content intent records a started activity rather than launching it;
        // that intent is then used to build MainActivity.
        notification(1200 + singapore).contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, started).setup();
        // The dialog is expected to name Singapore, the place whose notification was tapped.
        assertTrue(waitFor(() -> dialogText().contains("Singapore")));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void weatherNews_screenOnNextMorning_showsTheChosenPlace() throws Exception {
        place("Paris", 48.86, 2.35);
        place("Tokyo", 35.68, 139.65);
        // ShadowSettings reports the overlay permission as granted for the rest of this test.
        ShadowSettings.setCanDrawOverlays(true);
        Activity settings = settings();
        click(settings, R.id.fr_location_daily_weather_news);
        pick(1);
        assertEquals("Tokyo", text(settings, R.id.tv_location_daily_weather_news));
        runService(CheckSettingService.class, 13); // enqueued at the app's start

        // 22:00 today, then 07:00 the next day, so the two broadcasts fall on different dates and
        // the second one falls after 05:00.
        clockAt(0, 22, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON)); // the first one only takes the date
        ShadowLooper.idleMainLooper();
        clockAt(1, 7, 0);
        // Unlocking on the new day must enqueue the news work under id 10, which startService
        // asserts.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        // Started without waiting, because the dialog has to be checked and dismissed while the
        // work runs; its end is awaited only after Got it.
        Thread service = startService(GetDataNewsService.class, 10);
        assertTrue(waitFor(() -> dialogText().contains("Tokyo")));
        Dialog news = ShadowDialog.getLatestDialog();
        assertTrue(news.findViewById(R.id.ll_turn_off_feature).isShown()); // B5-12
        // The news container spans the full width of its dialog.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, news.findViewById(R.id.container_weather_news).getLayoutParams().width);
        news.findViewById(R.id.btn_got_it).performClick();
        assertTrue(waitFor(() -> !service.isAlive()));
    }

    @Test
    public void backgroundRefresh_scheduledAtStart_fetchesEveryAddress() throws Exception {
        long london = place("London", 51.51, -0.13);
        long tokyo = place("Tokyo", 35.68, 139.65);
        // No setting was touched, so this hourly request must have been scheduled when the app
        // started.
        assertEquals(3600_000L, JobManager.instance().getAllJobRequestsForTag("job_frequency_update_data_tag").iterator().next().getIntervalMs());
        runJob("job_frequency_update_data_tag");
        runService(UpdateFrequencyService.class, 16);
        // One run gives both saved places a weather entity.
        assertNotNull(repository().getAddress(london).getWeatherEntity());
        assertNotNull(repository().getAddress(tokyo).getWeatherEntity());
    }

    @Test
    public void appStart_restoresTheFeatures_gpsOnRedetectsWhenOnline() throws Exception {
        AppSettings.setOngoingNotificationEnabled(app, true);
        AppSettings.setDailyNotificationEnabled(app, true);
        runService(CheckSettingService.class, 13);
        // With both flags set before the run, the check restores one ongoing and one morning job.
        assertEquals(2, jobs("job_ongoing_notification_tag") + jobs("job_morning_notification"));
        // The ongoing notification work is enqueued straight away under id 14.
        assertNotNull(scheduler.getPendingJob(14));
        // Every channel the features post to exists after the check.
        for (String id : new String[] {"weather_reminder", "severe_weather_warning_notification", "weather_daily_notification", "weather_ongoing_notification"})
            assertNotNull(id, notifications.getNotificationChannel(id));

        Address current = new Address();
        current.setIsCurrentAddress(true);
        current.setAddressName("Old place");
        // An existing current address is saved first, so redetection has to update it rather than
        // add another.
        repository().saveAddress(current);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.86);
        fix.setLongitude(2.35);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The live network info is kept in online and the active network set to null, so the first
        // providers-changed broadcast arrives offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        TestSupport.idle(500);
        // Offline, the current address keeps its old name after half a second of idling.
        assertEquals("Old place", repository().getCurrentAddress().getAddressName());
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // Back online, the next broadcast redetects; waiting on the saved address's own id shows
        // that same row was refreshed.
        assertTrue(waitFor(() -> repository().getAddress(current.getId()).getWeatherEntity() != null));
        assertEquals("Paris, France", repository().getCurrentAddress().getAddressName());
        // One address only: the current one was updated in place.
        assertEquals(1, repository().getAddresses().size());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void dailyNotification_withinTwoMinutesOfItsSlot_oncePerSlot() throws Exception {
        long paris = place("Paris", 48.86, 2.35);
        AppSettings.setDailyNotificationEnabled(app, true);
        AppSettings.setMorningTime(app, 7, 30);
        AppSettings.setAfternoonTime(app, 18, 0);
        // With the slot at 07:30, 07:27 is three minutes early and posts nothing, while 07:32 is
        // two minutes late and posts.
        clockAt(0, 7, 27);
        daily();
        assertFalse(posted(1100 + paris));
        clockAt(0, 7, 32);
        daily();
        assertTrue(posted(1100 + paris));
        // Clearing what was posted lets the next check show whether a second notification would
        // appear.
        notifications.cancelAll();
        clockAt(0, 7, 29);
        daily(); // the morning slot is done for today
        assertFalse(posted(1100 + paris));
        clockAt(0, 18, 1);
        daily(); // from noon on the afternoon time counts
        assertTrue(posted(1100 + paris));
    }

    @Test
    public void timeSettings_refuseMorningFromNoon_showTwelveHourTimes() {
        Activity settings = settings();
        click(settings, R.id.rl_daily_notification);
        // 12:30 is past noon, so the morning pick is refused with a toast and the row keeps its
        // default 06:00 AM.
        pickTime(settings, R.id.rl_morning_time, 12, 30);
        assertEquals("Choose a morning time from 12:00 AM to 11:59 AM", ShadowToast.getTextOfLatestToast());
        assertEquals("06:00 AM", text(settings, R.id.tv_morning_time));
        // 00:15 is accepted and shown in twelve-hour form as 12:15 AM.
        pickTime(settings, R.id.rl_morning_time, 0, 15);
        assertEquals("12:15 AM", text(settings, R.id.tv_morning_time));
        pickTime(settings, R.id.rl_afternoon_time, 11, 0);
        assertEquals("Choose an afternoon time from 12:00 PM to 11:59 PM", ShadowToast.getTextOfLatestToast());
        pickTime(settings, R.id.rl_afternoon_time, 12, 5);
        assertEquals("12:05 PM", text(settings, R.id.tv_afternoon_time));
    }

    @Test
    public void reminderAndAlerts_judgeTheStoredForecastWhenOffline() throws Exception {
        // Epoch seconds, the unit of the forecast and alert times below.
        long now = System.currentTimeMillis() / 1000;
        // A rains now but has an empty next hour; B has snow at 60% next hour and an alert that
        // began a minute ago and lasts an hour; C has rain at 60% and an alert starting in an
        // hour.
        long rainingNow = place("A", "{\"precipType\":\"rain\"}", "{}", "");
        long snowNext = place("B", "{}", "{\"precipType\":\"snow\",\"precipProbability\":0.6,\"time\":" + now + "}",
                "{\"title\":\"Storm\",\"time\":" + (now - 60) + ",\"expires\":" + (now + 3600) + "}");
        long rainNext = place("C", "{}", "{\"precipType\":\"rain\",\"precipProbability\":0.6,\"time\":" + now + "}",
                "{\"title\":\"Later\",\"time\":" + (now + 3600) + ",\"expires\":" + (now + 7200) + "}");
        // The same three ids, comma separated, go to both the reminder list and the severe alerts
        // list.
        String ids = rainingNow + "," + snowNext + "," + rainNext;
        AppSettings.setRainSnowLocationIds(app, ids);
        AppSettings.setSevereAlertsLocationIds(app, ids);
        // The weather server url preference is pointed away from the test server, so the services
        // have to judge the forecasts saved above.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("weather_server_url", "http://localhost:1").commit();

        // At a threshold of 70 the 60% chance posts nothing, which the assert at the top of the
        // next round checks; at 50 it posts for B and C.
        for (String threshold : new String[] {"70", "50"}) {
            assertFalse(posted(1300 + rainingNow) || posted(1300 + snowNext) || posted(1300 + rainNext));
            AppSettings.setChanceOfPrecipitation(app, threshold);
            // The work is enqueued each round because runService cancels the pending job it ran.
            RainSnowReminderService.enqueue(app, new Intent());
            runService(RainSnowReminderService.class, 11);
        }
        assertFalse(posted(1300 + rainingNow)); // dry in the next hour
        assertEquals("Snow alert for B", title(1300 + snowNext));
        // The stored probability 0.6 appears as a whole 60% in the text.
        assertTrue(notification(1300 + snowNext).extras.getString(Notification.EXTRA_TEXT).endsWith("chance of snow is 60%."));
        assertEquals("Rain alert for C", title(1300 + rainNext));

        // Enqueued directly, as no severe alerts job was turned on in this test.
        SevereAlertsService.enqueue(app, new Intent());
        runService(SevereAlertsService.class, 12);
        assertEquals("Storm", title(1200 + snowNext));
        assertFalse(posted(1200 + rainNext)); // not active yet
        // The alert notification's tap intent carries the ALERT extra for the alert it opens.
        assertTrue(tapIntent(1200 + snowNext).hasExtra("ALERT"));
        assertFalse(tapIntent(1300 + snowNext).hasExtra("ALERT")); // the reminder kept its own extras
    }

    /** With no place saved, Done in the place pickers changes nothing; an open unit picker goes with its view. */
    @Test
    public void settingsPickers_noPlaceDoneChangesNothing_unitPickerGoesWithItsView() {
        Activity settings = settings();
        click(settings, R.id.fr_locations_severe_alerts);
        // With no rows given, pick presses Done at once.
        pick();
        assertTrue(AppSettings.getSevereAlertsLocationIds(app).isEmpty());
        click(settings, R.id.rl_location_ongoing_notification);
        pick();
        // The ongoing and news place ids stay 0 after an empty Done.
        assertEquals(0, AppSettings.getNotificationAddressId(app));
        click(settings, R.id.fr_location_daily_weather_news);
        pick();
        assertEquals(0, AppSettings.getNewsAddressId(app));

        // The time format picker is opened; remaking the units fragment must dismiss it together
        // with the old view.
        click(settings, R.id.item_time_format);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.remake(((FragmentActivity) settings).getSupportFragmentManager(), R.id.fr_setting_units);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weatherNews_oncePerDayFromFiveAm_turnOffRowThreeTimes() {
        clockAt(0, 9, 0);
        assertFalse(NewsPrefs.shouldShowNews(app)); // the first check only takes the date
        assertFalse(NewsPrefs.shouldShowNews(app));
        // 04:30 on the next day is before the 05:00 start; 05:00 is the first minute that counts.
        clockAt(1, 4, 30);
        assertFalse(NewsPrefs.shouldShowNews(app));
        clockAt(1, 5, 0);
        assertTrue(NewsPrefs.shouldShowNews(app));
        // Turned off, the news is refused even inside its window; turned back on and marked shown,
        // it is refused for the rest of the day.
        AppSettings.setDailyWeatherNewsEnabled(app, false);
        assertFalse(NewsPrefs.shouldShowNews(app));
        AppSettings.setDailyWeatherNewsEnabled(app, true);
        NewsPrefs.markNewsShown(app);
        assertFalse(NewsPrefs.shouldShowNews(app));

        // The turn-off description shows while the count is 0, 1 and 2, and no longer once it
        // reaches 3.
        for (int shown = 0; shown < 3; shown++) {
            assertTrue(NewsPrefs.shouldShowDescription(app));
            NewsPrefs.incrementTurnOffCount(app);
        }
        assertFalse(NewsPrefs.shouldShowDescription(app));
    }

    // ---- helpers: the device's and the user's part ----

    private AddressRepository repository() {
        return WeatherSdk.getInstance().getAddressRepository();
    }

    private long place(String name, double lat, double lng) {
        Address address = new Address();
        address.setAddressName(name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        // Saving assigns the id, so getId is read only after saveAddress.
        repository().saveAddress(address);
        return address.getId();
    }

    /** A place with a stored forecast: now, the next hour, an alert. */
    private long place(String name, String now, String nextHour, String alert) {
        // Fixed coordinates, as only the stored forecast matters to these checks.
        long id = place(name, 51.5, -0.1);
        // The forecast JSON uses UTC with offset 0, and hourly data holds an empty object at index
        // 0, so the given next hour sits at index 1.
        repository().saveWeather(id, "{\"timezone\":\"UTC\",\"offset\":0,\"currently\":" + now
                + ",\"hourly\":{\"data\":[{}," + nextHour + "]},\"alerts\":[" + alert + "]}");
        return id;
    }

    /** The wall clock shows hour:minute, days after today's UTC date (through the time zone). */
    private static void clockAt(int days, int hour, int minute) {
        // If the real clock is at 10:00 UTC, now % DAY is 36,000,000, and clockAt(0, 7, 30) gives
        // 27,000,000 - 36,000,000 = -9,000,000, a zone 2.5 hours behind UTC, so local time reads
        // 07:30. Real time keeps running, so the reading advances from there. With days 1 the
        // offset gains 86,400,000 and still fits in an int.
        long offset = days * DAY + (hour * 60 + minute) * 60_000L - System.currentTimeMillis() % DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }

    private Activity settings() {
        // setup drives the activity through create, start, resume and visible, so its views can be
        // found and tapped.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** A tap; ButterKnife takes the next tap only after the main looper ran. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        // Searching from the window's decor view also reaches the views of its fragments.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An absent or closed dialog reads as the empty string, so waitFor conditions built on
        // contains keep failing rather than throwing.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View view) {
        // Each TextView adds its text and a newline, then child views are walked depth first, so
        // every text in the tree is listed in child order.
        String all = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }

    private static void pickTime(Activity activity, int row, int hour, int minute) {
        click(activity, row);
        // The row's tap must have opened a TimePickerDialog; updateTime sets the value before the
        // positive button confirms it.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirmation posted, so the row's text is updated before the caller
        // reads it.
        ShadowLooper.idleMainLooper();
    }

    /** Taps these rows of the open list dialog, then its positive button. */
    private static void pick(int... rows) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        // The list gets no layout pass from a window, so it is measured 800 px wide and at most
        // 2000 px tall and then laid out by hand; without this, findViewHolderForAdapterPosition
        // finds no holder for any row.
        list.measure(800 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.AT_MOST);
        list.layout(0, 0, 800, list.getMeasuredHeight());
        for (int row : rows) list.findViewHolderForAdapterPosition(row).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling applies the choice before the caller asserts on it.
        ShadowLooper.idleMainLooper();
    }

    private boolean posted(long id) {
        // Ids are narrowed to int, the type of notification ids; a missing notification reads as
        // not posted.
        return shadowOf(notifications).getNotification((int) id) != null;
    }

    private Notification notification(long id) {
        // Fails with the id in the message instead of a NullPointerException further on.
        assertTrue("notification " + id, posted(id));
        return shadowOf(notifications).getNotification((int) id);
    }

    private String title(long id) {
        return notification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private Intent tapIntent(long id) {
        // The saved Intent is the one wrapped in the notification's PendingIntent, so its extras
        // can be read.
        return shadowOf(notification(id).contentIntent).getSavedIntent();
    }

    private static int jobs(String tag) {
        // Counts the android-job requests under the tag, 0 when there are none.
        return JobManager.instance().getAllJobRequestsForTag(tag).size();
    }

    /** Lets time pass (delayed posts too) until the condition holds, at most 30 s of real time. */
    private static boolean waitFor(BooleanSupplier condition) {
        // The condition is checked before each 100 ms idle step, up to 30 s of real time; it is
        // evaluated once more on return, so a condition met on the last step still yields true.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) TestSupport.idle(100);
        return condition.getAsBoolean();
    }

    private void daily() throws Exception {
        // Each call enqueues new work because runService cancels the pending job it runs.
        DailyNotificationService.enqueue(app, new Intent());
        runService(DailyNotificationService.class, 15);
    }

    /** Runs the android-job job of that tag as the JobScheduler does when its time comes. */
    private void runJob(String tag) {
        // The first request of that tag gives the job id it was scheduled under, which leads to
        // the JobScheduler's JobInfo.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        JobInfo info = scheduler.getPendingJob(request.getJobId());
        assertNotNull(tag + " with the JobScheduler", info);
        // A new PlatformJobService gets JobParameters built from that JobInfo's id, extras and
        // transient extras, with the other arguments left empty.
        PlatformJobService service = Robolectric.buildService(PlatformJobService.class).create().get();
        service.onStartJob(new JobParameters(null, null, info.getId(), info.getExtras(), info.getTransientExtras(),
                null, 0, false, false, false, null, null, null));
        // The shadow records jobFinished, so waiting on it also covers work the job hands to other
        // threads.
        assertTrue(tag + " finished", waitFor(() -> shadowOf(service).getIsJobFinished()));
    }

    /** Runs the work enqueued under jobId to its end. */
    private void runService(Class<? extends JobIntentService> type, int jobId) throws Exception {
        Thread thread = startService(type, jobId);
        // Waits up to 30 s for the thread to end, then rethrows what the worker recorded, under
        // the service's name.
        assertTrue(type.getSimpleName() + " done", waitFor(() -> !thread.isAlive()));
        if (serviceFailure != null) throw new AssertionError(type.getSimpleName() + " failed", serviceFailure);
    }

    /** Starts the work enqueued under jobId on a worker thread, as JobIntentService does. */
    private Thread startService(Class<? extends JobIntentService> type, int jobId) throws Exception {
        JobInfo info = scheduler.getPendingJob(jobId);
        // An enqueue shows up as a pending JobScheduler job under its id; cancelling it means the
        // next run under the same id needs a new enqueue.
        assertNotNull(type.getSimpleName() + " enqueued", info);
        scheduler.cancel(jobId);
        ServiceController<? extends JobIntentService> service = Robolectric.buildService(type).create();
        // onHandleWork is protected in JobIntentService, so it is looked up by reflection and made
        // accessible.
        Method work = type.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        Thread thread = new Thread(() -> {
            try {
                // The work receives a new empty Intent, not the one that was enqueued.
                work.invoke(service.get(), new Intent());
            } catch (ReflectiveOperationException e) {
                // Method.invoke wraps whatever onHandleWork throws in InvocationTargetException,
                // so getCause keeps the real failure for runService.
                serviceFailure = e.getCause();
            }
            // destroy is posted to the main looper, so the service is torn down on the main thread
            // at the next idle.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(service::destroy);
        });
        thread.start();
        return thread;
    }
}
