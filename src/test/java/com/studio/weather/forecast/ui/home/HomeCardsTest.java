/*
 * Robolectric tests that start the launcher activity with one saved place and check that home's
 * cards, its detail screens and the unit settings show the weather the SDK repository holds for
 * that place. Each test saves the address with saveLondon, starts home with startHome, reads the
 * stored WeatherEntity back and compares view texts, or texts and paths recorded on a
 * legacy-graphics canvas, with values computed from it. New weather reaches the screens in two
 * ways: a real WeatherFetchTask against the local server, or changeWeather, which saves edited
 * JSON and posts WEATHER_DATA_CHANGED. Every activity controller goes into started, and tearDown
 * destroys each one before releasing the server.
 */
package com.studio.weather.forecast.ui.home;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.TestSupport;
import com.studio.weather.forecast.app.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.ui.about.AboutActivity;
import com.studio.weather.forecast.ui.custom.chart.LineView;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.ui.settings.SettingsActivity;
import com.studio.weather.forecast.utils.TemperatureUtils;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.server.WeatherServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

/**
 * Home's cards (details, hourly strip and chart, daily strip and bars, wind and pressure, graphs),
 * the daily list, the hourly detail and the unit settings, run from the launcher activity with a
 * saved place (London, rainy) whose weather the stand-in server computes. Legacy graphics, so the
 * drawn texts and lines of the custom views can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HomeCardsTest {
    /**
     * The saved address and every forecast query use these coordinates, so JSON fetched here
     * describes the same place that home shows.
     */
    private static final double LAT = 51.5074, LNG = -0.1278;
    private WeatherServer server;
    private Application app;
    /**
     * tearDown destroys every controller in this list; a test that destroys one early must remove
     * it first so it is not destroyed twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set per test; barsNeverNegativeAndLabelledAlike stops the server and sets this to null,
        // so release receives null there.
        server = TestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        // Controllers are torn down pause, stop, destroy before the server goes, so no screen is
        // still running when the server is released.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        TestSupport.release(server, app);
    }

    // ---- jobs ----

    @Test
    public void homeShowsEveryCard() {
        long id = saveLondon();
        MainActivity a = startHome();
        WeatherEntity w = weather(id);
        Currently now = w.getCurrently();
        // Index 0 of the daily data is today; home's max reads today, while the daily strips start
        // at index 1.
        DataDay today = w.getDaily().getData().get(0);

        // Temperatures are shown rounded: for example, 57.6 becomes "58".
        assertEquals(String.valueOf(Math.round(now.getTemperature())), text(a, R.id.tv_temperature));
        assertEquals(String.valueOf(Math.round(today.getTemperatureMax())), text(a, R.id.tv_temperature_max));
        // Humidity is stored as a fraction, so 0.83 shows as "Humidity 83%".
        assertEquals("Humidity " + Math.round(now.getHumidity() * 100) + "%", text(a, R.id.tv_humidity));

        RecyclerView hours = a.findViewById(R.id.rv_hour_weather_address);
        assertEquals(24, hours.getAdapter().getItemCount());
        // The strip's first item is hourly index 1, the next hour, not index 0.
        DataHour next = w.getHourly().getData().get(1);
        // "hh:mm" is the 12-hour form that home uses before any time-format change.
        assertEquals(local(next.getTime(), w, "hh:mm"), text(hours.getChildAt(0), R.id.tv_hour));
        assertEquals(String.valueOf(Math.round(next.getTemperature())), text(hours.getChildAt(0), R.id.tv_temperature));
        // 24 hour points are joined by 23 segments.
        assertEquals(23, hourlyLines(a.findViewById(R.id.chart_hourly)).size());

        RecyclerView days = a.findViewById(R.id.rv_daily);
        // The daily list leaves out today: 8 stored days give 7 items.
        assertEquals(w.getDaily().getData().size() - 1, days.getAdapter().getItemCount());
        RecyclerView bars = a.findViewById(R.id.rv_chart_daily);
        assertEquals(Math.round(w.getDaily().getData().get(1).getTemperatureMax()) + "ᵒ", text(bars.getChildAt(0), R.id.tv_temp_max));

        // Drawn text 2 holds the wind speed, followed by " - " and more; for example, 12.4 mph is
        // checked as "12 mph".
        assertEquals(Math.round(now.getWindSpeed()) + " mph", drawnTexts(a.findViewById(R.id.wind_view)).get(2).split(" - ")[0]);
        assertTrue(drawnTexts(a.findViewById(R.id.wind_view)).contains(Math.round(now.getPressure()) + " hPa"));

        assertEquals("TEMPERATURE", text(a, R.id.tv_title_of_graph));
        // The graph pager starts on its first page, so the left arrow is hidden until the right
        // arrow moves on.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_left).getVisibility());
        a.findViewById(R.id.iv_right).performClick();
        TestSupport.idle(500);
        assertEquals("PRECIPITATION", text(a, R.id.tv_title_of_graph));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_left).getVisibility());
    }

    /**
     * The full graphs screen, open while a background refresh (the SDK's fetch task, as the update
     * job and the services run it) brings the place's new forecast.
     */
    @Test
    public void graphsScreenStaysDrawnWhenTheForecastArrives() throws Exception {
        long id = saveLondon();
        MainActivity a = startHome();

        // Each card has its own rl_more, so the lookup starts from the graph card; the screen it
        // opens fills fr_fragment_detail.
        a.findViewById(R.id.ll_graph_view).findViewById(R.id.rl_more).performClick();
        TestSupport.idle(1000);
        View graphs = a.findViewById(R.id.fr_fragment_detail);
        assertTrue(texts(graphs).contains("|Graphs|Temperature|"));
        // Charts are found by the lineChart id, and each one has to draw a path through more than
        // two points.
        assertEquals(5, charts(graphs).size());
        for (View chart : charts(graphs)) assertTrue(hasDataLine(chart));

        long before = weather(id).getUpdated();
        // An array lets the anonymous callback set the flag; onFailure leaves it false, so
        // idleUntil then fails the next assertion.
        boolean[] done = {false};
        new WeatherFetchTask(app, new WeatherCallback() {
            @Override
            public void onSuccess(String message, long addressId) {
                done[0] = true;
            }

            @Override
            public void onFailure(String message, long addressId) {
            }
        }).fetch(LAT, LNG, id);
        assertTrue(TestSupport.idleUntil(() -> done[0]));
        // The stored timestamp must be strictly newer, which shows the fetch wrote new weather and
        // did not keep the old entity.
        assertTrue(weather(id).getUpdated() > before);
        TestSupport.idle(1000);
        for (View chart : charts(graphs)) assertTrue("blank after the refresh", hasDataLine(chart));
        for (View chart : charts(a.findViewById(R.id.viewPager_graphs))) assertTrue(hasDataLine(chart));

        // A forecast of fewer days reaches the open screen's day list too.
        JSONObject json = new JSONObject(get("/forecast?lat=" + LAT + "&lng=" + LNG));
        // The daily array is cut to indices 0 to 4; with today left out, the open day list has to
        // show 4 days.
        JSONArray daily = json.getJSONObject("daily").getJSONArray("data");
        while (daily.length() > 5) daily.remove(5);
        changeWeather(id, json);
        // Read without remaking the screen, so the count shows that the open screen took the event
        // itself.
        assertEquals(4, ((RecyclerView) graphs.findViewById(R.id.rvDay)).getAdapter().getItemCount());
        // The screen made anew (as on return from the back stack) keeps its five charts.
        remakeDetail(a);
        // charts searches the container again because remakeDetail replaced its views.
        assertEquals(5, charts(graphs).size());
    }

    @Test
    public void dailyListAndHourlyDetail() {
        long id = saveLondon();
        MainActivity a = startHome();
        WeatherEntity w = weather(id);
        // Every detail screen in this test opens in this one container.
        View detail = a.findViewById(R.id.fr_fragment_detail);

        a.findViewById(R.id.fr_daily_weather).findViewById(R.id.rl_more).performClick();
        TestSupport.idle(1000);
        assertTrue(texts(detail).contains("|Daily forecast|"));
        RecyclerView list = detail.findViewById(R.id.rv_hourly_daily);
        assertEquals(w.getDaily().getData().size() - 1, list.getAdapter().getItemCount());
        remakeDetail(a);
        // The list is looked up again because the remade fragment has a new view.
        list = detail.findViewById(R.id.rv_hourly_daily);
        assertEquals(w.getDaily().getData().size() - 1, list.getAdapter().getItemCount());
        a.onBackPressed();
        TestSupport.idle(500);
        // texts skips views that are not visible, so an empty string means nothing in the
        // container is visible after back.
        assertEquals("", texts(detail));

        a.findViewById(R.id.fr_hourly_weather).findViewById(R.id.rl_more).performClick();
        TestSupport.idle(1000);
        assertTrue(texts(detail).contains("|Hourly forecast|"));
        // The hourly detail lists every stored hour, index 0 included, unlike home's 24-item
        // strip.
        assertEquals(w.getHourly().getData().size(), ((RecyclerView) detail.findViewById(R.id.rv_hourly_daily)).getAdapter().getItemCount());
        a.onBackPressed();
        TestSupport.idle(500);

        // Tomorrow, the first day of the strip: its 24 hours only.
        RecyclerView days = a.findViewById(R.id.rv_daily);
        // The strip's first child is daily index 1, tomorrow, so its date opens that day's hours.
        days.getChildAt(0).findViewById(R.id.tv_daily_date).performClick();
        TestSupport.idle(1000);
        RecyclerView dayHours = detail.findViewById(R.id.rv_hourly_daily);
        assertEquals(24, dayHours.getAdapter().getItemCount());
        String tomorrow = local(w.getDaily().getData().get(1).getTime(), w, "EEE");
        // The first row must start with the day name and midnight in the place's time zone; the
        // failure message shows the row's texts.
        assertTrue(texts(dayHours.getChildAt(0)), texts(dayHours.getChildAt(0)).startsWith("|" + tomorrow + ", 12:00 AM|"));
    }

    @Test
    public void eachUnitChangeShowsAtOnceOnHomeAndInTheMenu() {
        long id = saveLondon();
        MainActivity a = startHome();
        WeatherEntity w = weather(id);
        Currently now = w.getCurrently();

        a.findViewById(R.id.iv_settings).performClick();
        // The started intent is captured and used to build SettingsActivity, so the settings
        // screen gets exactly what home sent.
        Intent open = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SettingsActivity> sc = Robolectric.buildActivity(SettingsActivity.class, open).setup();
        started.add(sc);
        SettingsActivity s = sc.get();
        assertTrue(texts(s.getWindow().getDecorView()).matches(".*\\|Units\\|.*\\|Notifications\\|.*\\|Alerts\\|.*\\|Weather news\\|.*"));

        // Index 0 of the temperature picker is Celsius, as the "C" unit text below shows.
        pick(s, R.id.item_temperature_unit, 0);
        // For example, 59°F gives (59 - 32) * 5 / 9 = 15.
        String c = String.valueOf(celsius(now.getTemperature()));
        assertEquals(c, text(a, R.id.tv_temperature));
        assertEquals("C", text(a, R.id.tv_temperature_unit));
        // rv_address is the drawer's list of places, which changes at the same moment as home.
        assertEquals(c, text(a.findViewById(R.id.rv_address), R.id.tv_temperature));
        assertEquals(celsius(w.getDaily().getData().get(1).getTemperatureMax()) + "ᵒ",
                text(((RecyclerView) a.findViewById(R.id.rv_chart_daily)).getChildAt(0), R.id.tv_temp_max));

        // Index 1 of the time format picker is 24-hour: the AM/PM view goes and the hours use
        // "HH:mm".
        pick(s, R.id.item_time_format, 1);
        assertEquals(View.GONE, a.findViewById(R.id.tv_time_unit).getVisibility());
        View firstHour = ((RecyclerView) a.findViewById(R.id.rv_hour_weather_address)).getChildAt(0);
        assertEquals(local(w.getHourly().getData().get(1).getTime(), w, "HH:mm"), text(firstHour, R.id.tv_hour));

        pick(s, R.id.item_date_format, 1);
        // Only the shape is checked: a word, a comma, then two digits, two digits and four digits
        // split by slashes.
        assertTrue(text(a, R.id.tv_date).matches("\\w+, \\d\\d/\\d\\d/\\d{4}"));

        pick(s, R.id.item_wind_speed, 0);
        // 1.609344 turns mph into km/h: 10 mph gives 16 km/h.
        assertTrue(drawnTexts(a.findViewById(R.id.wind_view)).get(2).startsWith(Math.round(now.getWindSpeed() * 1.609344) + " km/h"));

        ViewPager pager = a.findViewById(R.id.viewPager_graphs);
        // The pager is moved to page 2 and idled before the pressure change; the label checks
        // below search every chart the pager holds.
        pager.setCurrentItem(2);
        TestSupport.idle(500);
        pick(s, R.id.item_pressure_unit, 0);
        // 0.750062 turns hPa into mmHg: 1013 hPa gives 759.81, shown as "760 mmHg".
        assertTrue(drawnTexts(a.findViewById(R.id.wind_view)).contains(Math.round(now.getPressure() * 0.750062) + " mmHg"));
        assertTrue(anyChartLabelEndsWith(pager, " mmHg"));

        pick(s, R.id.item_precipitation_unit, 0);
        assertTrue(anyChartLabelEndsWith(pager, " mm"));

        // The About screen is reached from the settings screen's options menu, not from home.
        Shadows.shadowOf(s).clickMenuItem(R.id.action_about);
        Intent about = Shadows.shadowOf(s).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        ActivityController<AboutActivity> ac = Robolectric.buildActivity(AboutActivity.class, about).setup();
        started.add(ac);
        assertEquals("Version 1.0.1", text(ac.get(), R.id.tv_version_name));
    }

    // ---- rules ----

    /** Wind in each of the five units and pressure in each of the four, as the home card shows them. */
    @Test
    public void windAndPressureInEveryUnit() {
        long id = saveLondon();
        MainActivity a = startHome();
        Currently now = weather(id).getCurrently();
        double mph = now.getWindSpeed(), hPa = now.getPressure();
        // Pairs of stored unit key and expected text; for 10 mph: 16 km/h, 4 m/s (4.47), 9 knot
        // (8.69) and 15 ft/s (14.67).
        String[][] wind = {{"Mph", Math.round(mph) + " mph"}, {"Kmh", Math.round(mph * 1.609344) + " km/h"},
                {"Ms", Math.round(mph * 0.44704) + " m/s"}, {"Knot", Math.round(mph * 0.868976) + " knot"},
                {"Fts", Math.round(mph * 1.466667) + " ft/s"}};
        for (String[] unit : wind) {
            // The unit is written straight to the preferences and the change event is posted by
            // hand, with no settings screen, and the card is then drawn again.
            AppSettings.setWindSpeedUnit(app, unit[0]);
            TemperatureUtils.notifySettingsChanged(app, SettingsEventType.WIND_SPEED_UNIT_CHANGED);
            // The unit key is the failure message, so a failing unit names itself.
            assertEquals(unit[0], unit[1], drawnTexts(a.findViewById(R.id.wind_view)).get(2).split(" - ")[0]);
        }
        // mBar takes the hPa number unchanged; inHg keeps up to two decimals: 1013 * 0.02953 =
        // 29.91389 gives "29.91".
        String[][] pressure = {{"hPa", Math.round(hPa) + " hPa"}, {"mBar", Math.round(hPa) + " mBar"},
                {"mmHg", Math.round(hPa * 0.750062) + " mmHg"}, {"inHg", new DecimalFormat("#0.##").format(hPa * 0.02953) + " inHg"}};
        for (String[] unit : pressure) {
            AppSettings.setPressureUnit(app, unit[0]);
            TemperatureUtils.notifySettingsChanged(app, SettingsEventType.PRESSURE_FORMAT_CHANGED);
            // Drawn text 3 is the pressure line.
            assertEquals(unit[0], unit[1], drawnTexts(a.findViewById(R.id.wind_view)).get(3));
        }
    }

    /**
     * A week whose days swing more than a day's own spread: no bar is negative, the graph's bars
     * grow with the day's max, and the graph and the home strip label each day alike.
     */
    @Test
    public void barsNeverNegativeAndLabelledAlike() throws Exception {
        long id = saveLondon();
        JSONObject json = new JSONObject(get("/forecast?lat=" + LAT + "&lng=" + LNG));
        JSONArray daily = json.getJSONObject("daily").getJSONArray("data");
        // Eight {max, min} rows, indexed like the daily data; the week's swings are larger than a
        // single day's spread, for example 86.4 then 59, a drop of 27.4 against spreads of 18. The
        // loop below expects no more than eight stored days.
        double[][] maxMin = {{70, 60}, {86.4, 68}, {59, 41}, {75.6, 50}, {64, 55}, {90, 80}, {50, 38}, {66, 49}};
        for (int i = 0; i < daily.length(); i++) {
            daily.getJSONObject(i).put("temperatureMax", maxMin[i][0]).put("temperatureMin", maxMin[i][1]);
        }
        // Stored before home starts, so the first screen already draws this week.
        WeatherSdk.getInstance().getAddressRepository().saveWeather(id, json.toString());
        // Offline from here on, so the stored week stays what the screens show.
        server.stop();
        // null tells the rest of the test, and tearDown, that no server is running.
        server = null;
        MainActivity a = startHome();

        RecyclerView graph = a.findViewById(R.id.rvGraphTemperature);
        RecyclerView strip = a.findViewById(R.id.rv_chart_daily);
        // -1 means there is no earlier bar yet, so the first day skips the comparison.
        int previous = -1;
        double previousMax = 0;
        // Graph child i and strip child i are both daily index i + 1, so both read maxMin[i + 1].
        for (int i = 0; i < strip.getChildCount(); i++) {
            View bar = graph.getChildAt(i);
            int height = bar.findViewById(R.id.iv_chart_item_daily).getLayoutParams().height;
            assertTrue("day " + i + ": " + height, height > 0);
            assertTrue(strip.getChildAt(i).findViewById(R.id.iv_chart_item_daily).getLayoutParams().height >= 0);
            // Height rises only when the max rises: 70 to 86.4 must grow and 86.4 to 59 must
            // shrink.
            if (previous >= 0) assertEquals(maxMin[i + 1][0] > previousMax, height > previous);
            previous = height;
            previousMax = maxMin[i + 1][0];
            // The strip shows the graph's label with "ᵒ" added.
            assertEquals(text(bar, R.id.tv_temp_max) + "ᵒ", text(strip.getChildAt(i), R.id.tv_temp_max));
            // 86.4 is labelled "86".
            assertEquals(String.valueOf(Math.round(maxMin[i + 1][0])), text(bar, R.id.tv_temp_max));
        }
    }

    /**
     * The hourly chart's points stand under their hours, and a redraw (a unit change) moves them
     * on from where they were instead of dropping them all from the top again.
     */
    @Test
    public void hourlyChartPointsStayUnderTheirHoursAndGlide() {
        saveLondon();
        MainActivity a = startHome();
        View chart = a.findViewById(R.id.chart_hourly);
        RecyclerView hours = a.findViewById(R.id.rv_hour_weather_address);
        List<float[]> lines = hourlyLines(chart);
        // Each hour point should sit at the centre of its strip item, so half the item width is
        // added to the item's left edge.
        int item = hours.getChildAt(0).getWidth();
        for (int i = 0; i < hours.getChildCount(); i++) {
            View h = hours.getChildAt(i);
            // 24 items have only 23 segments, so the last item's x is the end of the last segment.
            float x = i < lines.size() ? lines.get(i)[0] : lines.get(i - 1)[2];
            // The allowed error is a tenth of an item's width.
            assertEquals("hour " + i, hours.getLeft() + h.getLeft() + item / 2f, x, item / 10f);
        }
        assertTrue(lines.get(lines.size() - 1)[2] < chart.getWidth());

        // The y of the first point before the redraw.
        float before = lines.get(0)[1];
        AppSettings.setTemperatureUnit(app, "C");
        TemperatureUtils.notifySettingsChanged(app, SettingsEventType.TEMPERATURE_UNIT_CHANGED);
        // Straight after the unit change the first point is still where it was, within 0.01.
        assertEquals(before, hourlyLines(chart).get(0)[1], 0.01f);
        TestSupport.idle(1000);
        // After 1000 ms of idling the first point is checked again and must have a positive y.
        assertTrue(hourlyLines(chart).get(0)[1] > 0);
    }

    /**
     * New weather on home: a forecast of fewer hours and no days fills the hourly strip and chart
     * with the hours there are and leaves the graph's day list empty, and leaving while the cards
     * load is no crash. A chart with no values draws nothing.
     */
    @Test
    public void newWeatherOfFewHoursNoDaysAndLeavingWhileTheCardsLoad() throws Exception {
        long id = saveLondon();
        MainActivity a = startHome();
        JSONObject json = new JSONObject(get("/forecast?lat=" + LAT + "&lng=" + LNG));
        JSONArray hourly = json.getJSONObject("hourly").getJSONArray("data");
        while (hourly.length() > 10) hourly.remove(10);
        // An empty daily array has to leave the graph's day list at zero items.
        json.getJSONObject("daily").put("data", new JSONArray());
        changeWeather(id, json);
        assertEquals(9, ((RecyclerView) a.findViewById(R.id.rv_hour_weather_address)).getAdapter().getItemCount());
        assertEquals(8, hourlyLines(a.findViewById(R.id.chart_hourly)).size());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvDay)).getAdapter().getItemCount());

        EventBus.getDefault().post(new AddressEvent(WeatherEventType.WEATHER_DATA_CHANGED, id));
        // Only 400 ms pass, so the cards are still loading when home is destroyed.
        TestSupport.idle(400);
        // Index 0 is this test's only controller, home; removing it keeps tearDown from destroying
        // it again.
        started.remove(0).pause().stop().destroy();
        TestSupport.idle(1000);

        LineView empty = new LineView(app);
        empty.setDataList(new ArrayList<>());
        // The test passes if drawing a chart with an empty data list throws nothing.
        draw(empty);
    }

    // ---- helpers ----

    /** Stores the place's new weather and tells the screens, as a fetch does. */
    private static void changeWeather(long id, JSONObject json) throws Exception {
        // updated is set to now so the saved weather is newer than what is stored; put returns the
        // same object, which is then serialised.
        WeatherSdk.getInstance().getAddressRepository().saveWeather(id, json.put("updated", System.currentTimeMillis()).toString());
        EventBus.getDefault().post(new AddressEvent(WeatherEventType.WEATHER_DATA_CHANGED, id));
        TestSupport.idle(1000);
    }

    /** Takes home's detail screen off and puts it back, so its view is made anew. */
    private static void remakeDetail(MainActivity a) {
        // The detail fragment lives in the child manager of the fragment in fragment_container.
        TestSupport.remake(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager(), R.id.fr_fragment_detail);
        TestSupport.idle(1000);
    }

    private long saveLondon() {
        Address address = new Address();
        address.setAddressName("London");
        address.setLatitude(LAT);
        address.setLongitude(LNG);
        address.setCountry("GB");
        WeatherSdk.getInstance().getAddressRepository().saveAddress(address);
        // The id is read after saveAddress, once the save has given the address its id.
        return address.getId();
    }

    private MainActivity startHome() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        MainActivity a = c.get();
        // The splash, the first fetch, then the cards one after the other.
        for (int i = 0; i < 30 && !homeShown(a); i++) TestSupport.idle(500);
        assertTrue(homeShown(a));
        TestSupport.idle(500);
        return a;
    }

    private static boolean homeShown(MainActivity a) {
        RecyclerView bars = a.findViewById(R.id.rvGraphTemperature);
        // bars can be null before home's layout is inflated, so the null check comes before the
        // child count.
        return a.findViewById(R.id.fr_splash).getVisibility() != View.VISIBLE && bars != null && bars.getChildCount() > 0;
    }

    private static WeatherEntity weather(long id) {
        return WeatherSdk.getInstance().getAddressRepository().getAddress(id).getWeatherEntity();
    }

    private String get(String path) throws Exception {
        try (InputStream in = new URL("http://localhost:" + server.getPort() + path).openStream()) {
            // The "\\A" delimiter makes the whole response one token, so next() returns the full
            // body.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static long celsius(double f) {
        // For example, 77°F gives (77 - 32) * 5 / 9 = 25.
        return Math.round((f - 32) * 5 / 9);
    }

    private static String local(long seconds, WeatherEntity w, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        // The forecast's time zone is used so hours and day names match the place, not the device.
        f.setTimeZone(TimeZone.getTimeZone(w.getTimezone()));
        // Forecast times are in seconds, and the formatter needs milliseconds.
        return f.format(seconds * 1000L);
    }

    /** Chooses a unit in the settings screen's picker and presses Done. */
    private static void pick(Activity settings, int row, int index) {
        settings.findViewById(row).performClick();
        TestSupport.idle(300);
        // The row click opens a MaterialDialog; the latest dialog is that picker.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The child index picks the option, and the positive button confirms it, as the settings
        // screen's Done would.
        d.getRecyclerView().getChildAt(index).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idle(200);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The visible texts under v, each after a '|'. */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Views that are not visible are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // A TextView is recorded before the ViewGroup check, so a view that is both has its own
        // text first.
        if (v instanceof TextView) sb.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static List<View> charts(View root) {
        List<View> found = new ArrayList<>();
        findCharts(root, found);
        return found;
    }

    private static void findCharts(View v, List<View> found) {
        // A match is still searched below, so charts nested inside charts are found too.
        if (v.getId() == R.id.lineChart) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findCharts(((ViewGroup) v).getChildAt(i), found);
        }
    }

    private static ShadowCanvas draw(View v) {
        // Width and height are at least 1 because Bitmap.createBitmap rejects a zero size, which a
        // view that has not been laid out has.
        Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        v.draw(c);
        return Shadows.shadowOf(c);
    }

    private static List<String> drawnTexts(View v) {
        ShadowCanvas c = draw(v);
        List<String> texts = new ArrayList<>();
        // Texts are kept in draw order; the wind tests rely on index 2 for speed and index 3 for
        // pressure.
        for (int i = 0; i < c.getTextHistoryCount(); i++) texts.add(c.getDrawnTextEvent(i).text);
        return texts;
    }

    private static boolean anyChartLabelEndsWith(View root, String unit) {
        for (View chart : charts(root)) {
            for (String t : drawnTexts(chart)) if (t.endsWith(unit)) return true;
        }
        return false;
    }

    /** Whether the line chart draws a data line (a path through more than two points). */
    private static boolean hasDataLine(View chart) {
        for (String line : draw(chart).getDescription().split("\n")) {
            // Splitting on "Point(" gives one more piece than the path has points, so more than 3
            // pieces means at least three points.
            if (line.startsWith("Path [") && line.split("Point\\(").length > 3) return true;
        }
        return false;
    }

    /**
     * The hourly chart's segments {x0, y0, x1, y1} from one point to the next, in order: its
     * two-point slanted or level paths after the first one (the dashed base line under them all).
     */
    private static List<float[]> hourlyLines(View v) {
        List<float[]> lines = new ArrayList<>();
        for (String line : draw(v).getDescription().split("\n")) {
            // Matches only paths of exactly two points: a MOVE_TO followed by one LINE_TO.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                    "^Path \\[Point\\(([-\\d.]+),([-\\d.]+),MOVE_TO\\), Point\\(([-\\d.]+),([-\\d.]+),LINE_TO\\)]$").matcher(line);
            if (m.find()) {
                float[] l = {Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4))};
                // Paths with equal start and end x are vertical and are dropped; slanted and level
                // ones are kept.
                if (l[0] != l[2]) lines.add(l);
            }
        }
        // The first kept segment is left out; subList(1, 0) throws when no segment was found.
        return lines.subList(1, lines.size());
    }
}
