package com.studio.weather.forecast.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.TestSupport;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Alert;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.server.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    private WeatherServer server;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        // MainPresenter's country-code request goes to the stand-in, never out of the machine
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        WeatherSdk.getInstance().release(app);
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private MainActivity launch(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent);
        controllers.add(c);
        return c.setup().get();
    }

    private ShadowLocationManager location() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /** The device is at that place, in high-accuracy mode. */
    private void at(double lat, double lng) {
        location().setLocationEnabled(true);
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fix(lat, lng);
    }

    /** The device knows it is at that place (its location mode left as it is). */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location().setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Lets app time pass in 100 ms steps (delayed posts, the splash timer), giving the SDK's threads
     * real time too, until the condition holds; at most 30 s of app time.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            TestSupport.idle(100);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static AddressRepository repo() {
        return WeatherSdk.getInstance().getAddressRepository();
    }

    private static long saved(String name, double lat, double lng) {
        Address address = new Address();
        address.setAddressName(name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        repo().saveAddress(address);
        return address.getId();
    }

    /** The place's active alert, as the server sends it with the forecast. */
    private Alert alertOf(long id) {
        Address address = repo().getAddress(id);
        new WeatherFetchTask(app, new WeatherCallback() {
            @Override
            public void onSuccess(String units, long addressId) {
            }

            @Override
            public void onFailure(String message, long addressId) {
            }
        }).fetch(address.getLatitude(), address.getLongitude(), id);
        assertTrue(TestSupport.idleUntil(() -> repo().getAddress(id).getWeatherEntity() != null));
        return repo().getAddress(id).getWeatherEntity().getAlerts().get(0);
    }

    /** The dialog on top, or null when none is showing. */
    private static MaterialDialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return (MaterialDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** Draws the screen once: sliding views (the drawer) move on in their draw pass. */
    private static boolean frame(MainActivity a) {
        View decor = a.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Drags down across the view, as a finger pulling to refresh. */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // The spinner settles through View.onAnimationEnd, which only a real draw pass calls.
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                    end.invoke(((ViewGroup) v).getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the item of that title in the popup menu now showing. */
    private static void clickPopupItem(String title) {
        TestSupport.idle(200);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            List<View> found = new ArrayList<>();
            collectLists(root, found);
            for (View v : found) {
                ListView list = (ListView) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static void collectLists(View v, List<View> found) {
        if (v instanceof ListView) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    // Job 1: start

    @Test
    public void startWithNoAddressAndNoPositionShowsSplashThenEmptyState() {
        // the device as it comes: location on but not in high-accuracy mode, and no fix
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        controllers.add(c);
        MainActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fr_splash).getVisibility());
        c.start().postCreate(null).resume().visible();
        assertTrue(waitFor(() -> topDialog() != null));
        assertEquals(View.GONE, a.findViewById(R.id.fr_splash).getVisibility());
        MaterialDialog lowAccuracy = topDialog();
        assertTrue(lowAccuracy.getContentView().getText().toString().startsWith("Location is set to low accuracy"));
        lowAccuracy.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("Detecting your current location…", topDialog().getContentView().getText().toString());
        View root = a.getWindow().getDecorView();
        assertTrue(waitFor(() -> shown(root, R.id.rl_error)));
        assertEquals("No position found", ShadowToast.getTextOfLatestToast());
        assertEquals("Location not found", text(root, R.id.tv_error));
        assertTrue(shown(root, R.id.tv_add_new_locations));
        assertEquals(null, topDialog());
    }

    @Test
    public void startWithDevicePositionShowsThatPlaceOnHome() {
        at(21.0285, 105.8542);
        MainActivity a = launch(new Intent());
        View root = a.getWindow().getDecorView();
        assertTrue(waitFor(() -> shown(root, R.id.tv_address_name)
                && text(root, R.id.tv_address_name).startsWith("Hanoi")));
        assertTrue(waitFor(() -> shown(root, R.id.container_weather_data)));
    }

    @Test
    public void offlineAddLocationsGivesNetworkToast() {
        location().setLocationEnabled(false);
        offline();
        MainActivity a = launch(new Intent());
        View root = a.getWindow().getDecorView();
        assertTrue(waitFor(() -> shown(root, R.id.tv_add_new_locations)));
        root.findViewById(R.id.tv_add_new_locations).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null);
    }

    // Job 2: search and add

    @Test
    public void searchAddsTheTappedCityToMenuAndHome() {
        location().setLocationEnabled(false);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> shown(a.findViewById(R.id.rl_error), R.id.tv_add_new_locations)));
        a.findViewById(R.id.tv_add_new_locations).performClick();
        SearchActivity search = startedSearch(a);
        SearchView box = search.findViewById(R.id.search_view);
        RecyclerView list = search.findViewById(R.id.rv_address_search);
        box.setQuery("hanoi", false);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertEquals("Hanoi, Vietnam", ((TextView) list.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        box.setQuery("   ", false);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
        box.setQuery("zzqqxx", false);
        assertTrue(waitFor(() -> "No result found".equals(ShadowToast.getTextOfLatestToast())));
        box.setQuery("hanoi", false);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        View home = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        assertEquals("Hanoi, Vietnam", text(home, R.id.tv_address_name));
        RecyclerView menu = a.findViewById(R.id.rv_address);
        assertTrue(waitFor(() -> menu.getChildCount() == 1));
        assertEquals("Hanoi, Vietnam", text(menu.getChildAt(0), R.id.tv_address_name));

        // a second city, from the menu's add button, is shown on home too (B5-18)
        a.findViewById(R.id.iv_add_location).performClick();
        search = startedSearch(a);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("tokyo", false);
        RecyclerView list2 = search.findViewById(R.id.rv_address_search);
        assertTrue(waitFor(() -> list2.getChildCount() > 0));
        list2.getChildAt(0).performClick();
        assertTrue(waitFor(() -> menu.getChildCount() == 2));
        View home2 = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> "Tokyo, Japan".equals(text(home2, R.id.tv_address_name))));
        TestSupport.idle(1000);
        assertEquals("Tokyo, Japan", text(a.findViewById(R.id.fragment_container), R.id.tv_address_name));
    }

    private SearchActivity startedSearch(MainActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SearchActivity> sc = Robolectric.buildActivity(SearchActivity.class, next);
        controllers.add(sc);
        return sc.setup().get();
    }

    // Job 3: pull to refresh

    @Test
    public void pullToRefreshFetchesTheShownPlaceAgain() {
        long paris = saved("Paris, France", 48.8566, 2.3522);
        MainActivity a = launch(new Intent());
        View home = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        TestSupport.idle(1000);
        long before = repo().getAddress(paris).getWeatherEntity().getUpdated();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        pull(swipe);
        assertTrue(waitFor(swipe::isRefreshing));
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        assertTrue(repo().getAddress(paris).getWeatherEntity().getUpdated() > before);
        assertTrue(shown(home, R.id.container_weather_data));
    }

    // Job 4: the navigation drawer

    @Test
    public void drawerSwitchesBetweenSavedPlacesAndRemovesOne() {
        saved("Paris, France", 48.8566, 2.3522);
        saved("Cairo, Egypt", 30.0444, 31.2357);
        MainActivity a = launch(new Intent());
        View home = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        assertEquals("Paris, France", text(home, R.id.tv_address_name));

        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.iv_nav_menu).performClick();
        assertTrue(waitFor(() -> frame(a) && drawer.isDrawerOpen(GravityCompat.END)));
        RecyclerView menu = a.findViewById(R.id.rv_address);
        assertTrue(waitFor(() -> menu.getChildCount() == 2 && !"--".equals(text(menu.getChildAt(1), R.id.tv_temperature))));
        assertEquals("Cairo, Egypt", text(menu.getChildAt(1), R.id.tv_address_name));
        menu.getChildAt(1).performClick();
        assertTrue(waitFor(() -> frame(a) && !drawer.isDrawerOpen(GravityCompat.END)));
        assertTrue(waitFor(() -> "Cairo, Egypt".equals(text(a.findViewById(R.id.fragment_container), R.id.tv_address_name))));

        // remove the shown one: home falls back to the other
        home.findViewById(R.id.iv_nav_menu).performClick();
        assertTrue(waitFor(() -> frame(a) && drawer.isDrawerOpen(GravityCompat.END)));
        menu.getChildAt(1).findViewById(R.id.iv_address_more).performClick();
        clickPopupItem("Remove");
        assertTrue(waitFor(() -> repo().getAddresses().size() == 1));
        assertTrue(waitFor(() -> menu.getChildCount() == 1));
        assertTrue(waitFor(() -> "Paris, France".equals(text(a.findViewById(R.id.fragment_container), R.id.tv_address_name))));
    }

    // Job 5: back, exit dialog, rate and pro prompts, without ads

    @Test
    public void backAtRootAsksToExitAndCanBeToldNeverAgain() {
        saved("Paris, France", 48.8566, 2.3522);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> shown(a.findViewById(R.id.fragment_container), R.id.container_weather_data)));
        TestSupport.idle(2500); // the exit banner is asked for 2 s after start; no ad comes
        a.onBackPressed();
        MaterialDialog exit = topDialog();
        assertEquals("Exit the app?", exit.getTitleView().getText().toString());
        assertEquals(View.GONE, exit.getCustomView().findViewById(R.id.rl_container_ads_exit).getHeight() == 0 ? View.GONE : View.VISIBLE);
        ((CheckBox) exit.getCustomView().findViewById(R.id.cb_never_show_again)).setChecked(true);
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(a::isFinishing));

        MainActivity again = launch(new Intent());
        assertTrue(waitFor(() -> shown(again.findViewById(R.id.fragment_container), R.id.container_weather_data)));
        ShadowDialog.reset();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(null, topDialog());
    }

    // Job 6: opening the app on ADDRESS_ID and on ALERT

    @Test
    public void openingOnAnAddressIdShowsThatPlace() {
        saved("Paris, France", 48.8566, 2.3522);
        long cairo = saved("Cairo, Egypt", 30.0444, 31.2357);
        MainActivity a = launch(new Intent().putExtra("ADDRESS_ID", cairo));
        View home = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        assertEquals("Cairo, Egypt", text(home, R.id.tv_address_name));
    }

    @Test
    public void openingOnAnAlertShowsItAfterTheSplash() {
        long tokyo = saved("Tokyo, Japan", 35.6762, 139.6503);
        Alert alert = alertOf(tokyo);
        MainActivity a = launch(new Intent().putExtra("ADDRESS_ID", tokyo).putExtra("ALERT", alert));
        assertTrue(waitFor(() -> topDialog() != null));
        MaterialDialog d = topDialog();
        assertEquals("Severe Weather Warning", d.getTitleView().getText().toString());
        assertTrue(d.getContentView().getText().toString().startsWith("Severe alerts for Tokyo, Japan:"));
        assertEquals("Tokyo, Japan", text(a.findViewById(R.id.fragment_container), R.id.tv_address_name));
    }

    @Test
    public void anOpenAppTakesANewAddressIdAndAlert() {
        saved("Paris, France", 48.8566, 2.3522);
        long tokyo = saved("Tokyo, Japan", 35.6762, 139.6503);
        Alert alert = alertOf(tokyo);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent());
        controllers.add(c);
        MainActivity a = c.setup().get();
        assertTrue(waitFor(() -> shown(a.findViewById(R.id.fragment_container), R.id.container_weather_data)));
        assertEquals("Paris, France", text(a.findViewById(R.id.fragment_container), R.id.tv_address_name));
        ShadowDialog.reset();
        c.newIntent(new Intent(app, MainActivity.class).putExtra("ADDRESS_ID", tokyo).putExtra("ALERT", alert));
        assertTrue(waitFor(() -> "Tokyo, Japan".equals(text(a.findViewById(R.id.fragment_container), R.id.tv_address_name))));
        assertEquals("Severe Weather Warning", topDialog().getTitleView().getText().toString());
    }

    @Test
    public void anUnknownAddressIdFallsBackToTheFirstPlace() {
        saved("Paris, France", 48.8566, 2.3522);
        MainActivity a = launch(new Intent().putExtra("ADDRESS_ID", 999L));
        View home = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        assertEquals("Paris, France", text(home, R.id.tv_address_name));
    }

    // The rules these jobs rest on

    /** A3: low-accuracy mode asks for the settings; coming back from them (no result code) detects. */
    @Test
    public void comingBackFromTheLocationSettingsDetectsThePlace() {
        fix(48.8566, 2.3522);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> topDialog() != null));
        assertTrue(topDialog().getContentView().getText().toString().startsWith("Location is set to low accuracy"));
        topDialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(116, settings.requestCode);
        at(48.8566, 2.3522); // the user picks high accuracy there and goes back
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        View home = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        assertEquals("Paris, France", text(home, R.id.tv_address_name));
        assertTrue(waitFor(() -> topDialog() == null));
    }

    /** A3: location off asks to turn it on; "don't ask again" is kept. */
    @Test
    public void theTurnOnLocationPromptCanBeToldNeverAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        location().setLocationEnabled(false);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> topDialog() != null));
        MaterialDialog prompt = topDialog();
        assertEquals("Turn on", prompt.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals("Location services are turned off", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a.getWindow().getDecorView(), R.id.tv_add_new_locations));
        ((CheckBox) prompt.getCustomView().findViewById(R.id.cb_never_ask_again_require_gps)).setChecked(true);
        prompt.getActionButton(DialogAction.NEGATIVE).performClick();

        ShadowDialog.reset();
        MainActivity again = launch(new Intent());
        assertTrue(waitFor(() -> shown(again.getWindow().getDecorView(), R.id.tv_add_new_locations)));
        assertEquals(null, topDialog());
    }

    /** A3: home's location icon on the device's place finds the device again, and updates that place. */
    @Test
    public void theLocationIconFollowsTheDevice() {
        at(21.0285, 105.8542);
        MainActivity a = launch(new Intent());
        View home = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        assertEquals("Hanoi, Vietnam", text(home, R.id.tv_address_name));
        at(48.8566, 2.3522);
        home.findViewById(R.id.iv_add_or_detect_location).performClick();
        assertEquals("Detecting your current location…", topDialog().getContentView().getText().toString());
        for (int i = 0; i < 10; i++) { TestSupport.idle(500); System.out.println("DBG " + repo().getAddresses().get(0).getAddressName() + " " + repo().getAddresses().get(0).getLatitude() + " toast=" + ShadowToast.getTextOfLatestToast() + " home=" + text(a.findViewById(R.id.fragment_container), R.id.tv_address_name) + " last=" + ((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation("gps") + " applast=" + ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation("gps") + " same=" + (a.getSystemService(Context.LOCATION_SERVICE) == app.getSystemService(Context.LOCATION_SERVICE))); }
        assertTrue(waitFor(() -> "Paris, France".equals(text(a.findViewById(R.id.fragment_container), R.id.tv_address_name))));
        assertEquals(1, repo().getAddresses().size());
        assertTrue(waitFor(() -> topDialog() == null));
    }

    /** A4/A1: with no weather stored and the server unreachable, home shows its error view. */
    @Test
    public void withTheServerUnreachableAndNoWeatherHomeShowsItsError() {
        location().setLocationEnabled(false);
        saved("Paris, France", 48.8566, 2.3522);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("weather_server_url", "http://localhost:1").commit();
        MainActivity a = launch(new Intent());
        View home = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.rl_error)));
        assertTrue(!shown(home, R.id.container_weather_data));
    }

    /** A20: back closes the drawer, then a detail screen, and only then asks to exit. */
    @Test
    public void backClosesTheDrawerAndADetailScreenBeforeAskingToExit() {
        location().setLocationEnabled(false);
        saved("Paris, France", 48.8566, 2.3522);
        MainActivity a = launch(new Intent());
        View home = a.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.iv_nav_menu).performClick();
        assertTrue(waitFor(() -> frame(a) && drawer.isDrawerOpen(GravityCompat.END)));
        a.onBackPressed();
        assertTrue(waitFor(() -> frame(a) && !drawer.isDrawerOpen(GravityCompat.END)));
        assertEquals(null, topDialog());

        assertTrue(waitFor(() -> shown(home, R.id.ll_graph_view)));
        home.findViewById(R.id.ll_graph_view).findViewById(R.id.rl_more).performClick();
        ViewGroup detail = home.findViewById(R.id.fr_fragment_detail);
        assertTrue(waitFor(() -> detail.getChildCount() == 1));
        a.onBackPressed();
        assertTrue(waitFor(() -> detail.getChildCount() == 0));
        assertEquals(null, topDialog());
        assertTrue(!a.isFinishing());

        a.onBackPressed();
        assertEquals("Exit the app?", topDialog().getTitleView().getText().toString());
    }

    /** A20: every 8th back at the root asks for a rating instead of exiting; "No, thanks" ends that. */
    @Test
    public void theEighthBackAsksForARatingUntilNoThanks() {
        location().setLocationEnabled(false);
        saved("Paris, France", 48.8566, 2.3522);
        AppSettings.setRateCounter(app, 7);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> shown(a.findViewById(R.id.fragment_container), R.id.container_weather_data)));
        a.onBackPressed();
        MaterialDialog rate = topDialog();
        assertEquals("Do you like this app? Please rate it.", rate.getContentView().getText().toString());
        rate.getActionButton(DialogAction.NEUTRAL).performClick();
        AppSettings.setRateCounter(app, 15);
        a.onBackPressed();
        assertEquals("Exit the app?", topDialog().getTitleView().getText().toString());
        assertEquals(15, AppSettings.getRateCounter(app));
    }

    /** A20: every 5th start offers the pro version; "No, thanks" ends that. */
    @Test
    public void everyFifthStartOffersTheProVersionUntilNoThanks() {
        location().setLocationEnabled(false);
        saved("Paris, France", 48.8566, 2.3522);
        AppSettings.setProPromptCount(app, 4);
        launch(new Intent());
        assertTrue(waitFor(() -> topDialog() != null));
        MaterialDialog pro = topDialog();
        assertEquals("Get the Pro version, with no ads.", pro.getContentView().getText().toString());
        pro.getActionButton(DialogAction.NEUTRAL).performClick();

        AppSettings.setProPromptCount(app, 9);
        ShadowDialog.reset();
        MainActivity again = launch(new Intent());
        assertTrue(waitFor(() -> shown(again.findViewById(R.id.fragment_container), R.id.container_weather_data)));
        TestSupport.idle(1000);
        assertEquals(null, topDialog());
        assertEquals(9, AppSettings.getProPromptCount(app));
    }
}
