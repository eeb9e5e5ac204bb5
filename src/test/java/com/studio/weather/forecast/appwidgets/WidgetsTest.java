package com.studio.weather.forecast.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static device.HomeScreen.work;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.TestSupport;
import com.studio.weather.forecast.services.WidgetDataService;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.server.WeatherServer;

import device.HomeScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The 4x2 and 4x3 home-screen widgets, added and tapped as on a home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeScreen.Host.class, HomeScreen.Rows.class, HomeScreen.Jobs.class})
public class WidgetsTest {

    private Application app;
    private WeatherServer server;
    private AddressRepository places;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        // Work queued by an earlier test would otherwise be counted by work().
        HomeScreen.Jobs.work.clear();
        // Releasing first gives this test's app a newly initialised SDK.
        WeatherSdk.getInstance().release(app);
        WeatherSdk.getInstance().init(app);
        // Seeds places and reads back their stored weather.
        places = new AddressRepository(app);
        HomeScreen.install(app);
    }

    @After
    public void tearDown() {
        TestSupport.release(server, app);
    }

    // ---- one test per widget job ----

    @Test
    public void addedWithOnePlaceLoadsItAndOpensTheApp() throws Exception {
        // -1: no weather stored, so adding the widget must queue a fetch.
        Address london = place("London, United Kingdom", 51.51, -0.13, -1);
        int id = addWidget(WidgetProvider_4x2.class);
        View widget = view(id);
        // No weather yet: the widget asks for the place it shows, with its spinner and a 12-hour clock.
        assertEquals(1, work(WidgetDataService.class).size());
        // The queued work names the shown place by ADDRESS_ID.
        assertEquals((long) london.getId(), work(WidgetDataService.class).get(0).getLongExtra("ADDRESS_ID", -1));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_refresh_widget_animation).getVisibility());
        // Accepts the AM/PM marker in its usual locale spellings.
        assertTrue(text(widget, R.id.tv_widget_hour_type).matches("(?i)[ap]\\.? ?m\\.?"));

        // Views are read again after each run, since the widget is redrawn.
        runRefreshes();
        widget = view(id);
        WeatherEntity weather = places.getWeatherEntity(london.getId());
        assertTrue(text(widget, R.id.tv_widget_hour).matches("\\d\\d:\\d\\d"));
        assertTrue(text(widget, R.id.tv_widget_date).length() > 4);
        assertEquals("London, United Kingdom", text(widget, R.id.tv_widget_address_name));
        // Temperatures are shown rounded to whole degF.
        assertEquals(String.valueOf(Math.round(weather.getCurrently().getTemperature())), text(widget, R.id.tv_widget_temperature));
        assertEquals(String.valueOf(Math.round(weather.getDaily().getData().get(0).getTemperatureMax())), text(widget, R.id.tv_widget_temperature_max));
        assertEquals(String.valueOf(Math.round(weather.getDaily().getData().get(0).getTemperatureMin())), text(widget, R.id.tv_widget_temperature_min));
        assertTrue(text(widget, R.id.tv_widget_summary).length() > 2);
        assertTrue(text(widget, R.id.tv_widget_chance_of_rain).endsWith(" 90%"));
        assertTrue(text(widget, R.id.tv_widget_humidity).endsWith(" 90%"));
        assertTrue(text(widget, R.id.tv_updated_time).length() > 10);
        // With one place there is nothing to move to.
        assertEquals(View.GONE, widget.findViewById(R.id.iv_next_widget).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_refresh_widget_animation).getVisibility());

        widget.findViewById(R.id.iv_background_widget).performClick();
        // A tap anywhere on the widget opens MainActivity on the shown place.
        assertOpensApp(london);
    }

    @Test
    public void dailyListRowsOpenTheirPlace() throws Exception {
        // 0: weather fetched just now, so adding the widget queues no fetch.
        place("Paris, France", 48.86, 2.35, 0);
        Address tokyo = place("Tokyo, Japan", 35.68, 139.65, 0);
        int id = addWidget(WidgetProvider_4x3.class);
        // Next from the first saved place moves to Tokyo.
        view(id).findViewById(R.id.iv_next_widget).performClick();
        shadowMainLooper().idle();
        View widget = view(id);
        assertEquals("Tokyo, Japan", text(widget, R.id.tv_widget_address_name));
        ListView list = widget.findViewById(R.id.widget_daily_list);
        // The list holds five days.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertTrue(text(row, R.id.tv_item_widget_day).matches("\\p{L}{2,}\\.?"));
        assertTrue(text(row, R.id.tv_item_widget_temp_max).matches("\\d+"));
        // A day starts at local midnight in Tokyo (15:00 UTC): a clear day's row takes the night icon.
        assertEquals(R.drawable.ic_weather_clear_night, shadowOf(((ImageView) row.findViewById(R.id.iv_item_widget_summary)).getDrawable()).getCreatedFromResId());

        // A tap on a row opens the place the widget shows.
        HomeScreen.item(list, 1);
        assertOpensApp(tokyo);
    }

    @Test
    public void nextAndPreviousMoveBetweenPlacesAndWrap() throws Exception {
        place("Paris, France", 48.86, 2.35, 0);
        place("Cairo, Egypt", 30.04, 31.24, 0);
        place("Tokyo, Japan", 35.68, 139.65, 0);
        int id = addWidget(WidgetProvider_4x2.class);
        // Previous shows whenever there is more than one place.
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.iv_previous_widget).getVisibility());
        // The first saved place is shown first.
        assertEquals("Paris, France", text(view(id), R.id.tv_widget_address_name));
        // Previous from the first place wraps to the last, and next from the last wraps to the
        // first.
        assertEquals("Tokyo, Japan", tap(id, R.id.iv_previous_widget));
        assertEquals("Paris, France", tap(id, R.id.iv_next_widget));
        assertEquals("Cairo, Egypt", tap(id, R.id.iv_next_widget));
        assertEquals("Tokyo, Japan", tap(id, R.id.iv_next_widget));
        assertEquals("Paris, France", tap(id, R.id.iv_next_widget));
    }

    /** An update, and a tap on a button, open the shared store again after it was released. */
    @Test
    public void updateAndButtonsReopenTheReleasedStore() throws Exception {
        place("Paris, France", 48.86, 2.35, 0);
        place("Cairo, Egypt", 30.04, 31.24, 0);
        // Released before adding: the widget's update must initialise the SDK itself.
        WeatherSdk.getInstance().release(app);
        int id = addWidget(WidgetProvider_4x2.class);
        assertTrue(WeatherSdk.getInstance().isInitialized());
        // Released again: a button tap must also reopen it.
        WeatherSdk.getInstance().release(app);
        assertEquals("Cairo, Egypt", tap(id, R.id.iv_next_widget));
        assertTrue(WeatherSdk.getInstance().isInitialized());
    }

    @Test
    public void refreshShowsSpinnerFetchesAndRedraws() throws Exception {
        // 10 minutes old, under the 15-minute limit, so adding the widget queues nothing.
        Address cairo = place("Cairo, Egypt", 30.04, 31.24, 10);
        int id = addWidget(WidgetProvider_4x2.class);
        assertEquals(0, work(WidgetDataService.class).size());
        // Now 16 minutes old; the new stamp must be later than this one.
        weather(cairo, 16);
        long fetched = places.getWeatherEntity(cairo.getId()).getUpdated();

        // A tap fetches whatever the weather's age, with the spinner in place of the button.
        view(id).findViewById(R.id.iv_refresh_widget).performClick();
        shadowMainLooper().idle();
        View widget = view(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_refresh_widget_animation).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_refresh_widget).getVisibility());
        assertEquals("Cairo, Egypt", text(widget, R.id.tv_widget_address_name));
        assertEquals(1, work(WidgetDataService.class).size());

        runRefreshes();
        widget = view(id);
        // updated grows only when new weather was fetched and stored.
        assertTrue(places.getWeatherEntity(cairo.getId()).getUpdated() > fetched);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_refresh_widget).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_refresh_widget_animation).getVisibility());
    }

    @Test
    public void refreshOfflineDoesNothing() throws Exception {
        place("Cairo, Egypt", 30.04, 31.24, 0);
        int id = addWidget(WidgetProvider_4x2.class);
        // No active network: the tap queues nothing and the button stays.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        view(id).findViewById(R.id.iv_refresh_widget).performClick();
        shadowMainLooper().idle();
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.iv_refresh_widget).getVisibility());
        assertEquals(0, work(WidgetDataService.class).size());
    }

    @Test
    public void withNoPlaceShowsDateAndTime() throws Exception {
        View widget = view(addWidget(WidgetProvider_4x3.class));
        // Time of the form "hh:mm" plus a marker, and a date with a comma before a line break.
        assertTrue(text(widget, R.id.tv_time_widget_empty).matches("\\d\\d:\\d\\d \\S+"));
        assertTrue(text(widget, R.id.tv_day_widget_empty).contains(",\n"));
        widget.findViewById(R.id.rl_widget_empty).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the rules they rest on ----

    @Test
    public void failedRefreshIsNotRepeatedUntilRefreshIsTapped() throws Exception {
        Address london = place("London, United Kingdom", 51.51, -0.13, -1);
        // Server down before the widget is added, so its first fetch fails.
        server.stop();
        int id = addWidget(WidgetProvider_4x2.class);
        runRefreshes();
        View widget = view(id);
        // The name reads "--" after a failed fetch.
        assertEquals("--", text(widget, R.id.tv_widget_address_name));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_refresh_widget).getVisibility());
        // The failure is remembered: redrawing the widget asks for nothing.
        assertEquals(0, work(WidgetDataService.class).size());

        // startServer points the setting at the new port.
        server = TestSupport.startServer(app);
        widget.findViewById(R.id.iv_refresh_widget).performClick();
        shadowMainLooper().idle();
        // Only the tap clears the remembered failure.
        assertEquals(1, work(WidgetDataService.class).size());
        runRefreshes();
        assertEquals("London, United Kingdom", text(view(id), R.id.tv_widget_address_name));
        assertTrue(places.getWeatherEntity(london.getId()) != null);
    }

    @Test
    public void refreshOfCurrentPlaceEndsWhenTheDeviceIsFound() throws Exception {
        // A current-place address with no name or coordinates; both come from the device's
        // location on refresh.
        Address here = new Address();
        here.setIsCurrentAddress(true);
        here.setAddressName("");
        places.saveAddress(here);
        // Permission and a last known location at Cairo's coordinates, so detection finds it
        // without waiting.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.04);
        fix.setLongitude(31.24);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        int id = addWidget(WidgetProvider_4x2.class);
        // Drops work queued by adding the widget, so only the tap's work runs.
        HomeScreen.Jobs.work.clear();

        view(id).findViewById(R.id.iv_refresh_widget).performClick();
        shadowMainLooper().idle();
        runRefreshes();
        // The refresh ends only once the device is found and its place is stored.
        assertEquals("Cairo, Egypt", text(view(id), R.id.tv_widget_address_name));
    }

    // ---- the device's part ----

    /** Saves a place as the app's search does; its weather, when minutesAgo >= 0, fetched that long ago. */
    private Address place(String name, double lat, double lng, int minutesAgo) throws Exception {
        Address address = new Address();
        address.setAddressName(name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        places.saveAddress(address);
        // A negative minutesAgo leaves the place without weather.
        if (minutesAgo >= 0) weather(address, minutesAgo);
        return address;
    }

    /** Stores the place's weather from the server as if fetched minutesAgo. */
    private void weather(Address address, int minutesAgo) throws Exception {
        URL url = new URL("http://localhost:" + server.getPort() + "/forecast?lat=" + address.getLatitude() + "&lng=" + address.getLongitude());
        try (InputStream in = url.openStream()) {
            JSONObject weather = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Backdates updated: minutesAgo 16 gives now - 960000 ms.
            places.saveWeather(address.getId(), weather.put("updated", System.currentTimeMillis() - minutesAgo * 60000L).toString());
        }
    }

    /** The user puts a widget on the home screen; the system sends its provider APPWIDGET_UPDATE. */
    private int addWidget(Class<?> provider) {
        int id = HomeScreen.add(new ComponentName(app, provider));
        shadowMainLooper().idle();
        return id;
    }

    /** The widget as the home screen shows it, laid out in its cells. */
    private View view(int id) {
        // Laid out at 800 x 600.
        return HomeScreen.view(id, 800, 600);
    }

    private String tap(int id, int button) {
        view(id).findViewById(button).performClick();
        shadowMainLooper().idle();
        return text(view(id), R.id.tv_widget_address_name);
    }

    /** Runs the work given to WidgetDataService as the JobScheduler would. */
    private void runRefreshes() throws Exception {
        // Loops because running work may queue more; every run must report " ran".
        while (!work(WidgetDataService.class).isEmpty())
            for (String ran : HomeScreen.runWork()) assertTrue(ran, ran.endsWith(" ran"));
    }

    private void assertOpensApp(Address address) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default fails the match when the extra is missing.
        assertEquals((long) address.getId(), started.getLongExtra("ADDRESS_ID", -1));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
