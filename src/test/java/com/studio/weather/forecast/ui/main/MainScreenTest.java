package com.studio.weather.forecast.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.location.*;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.*;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.realtime.weatherforecast.radarweather.R;
import com.studio.weather.forecast.TestSupport;
import com.studio.weather.forecast.data.prefs.AppSettings;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.search.ResultSearch;
import com.studio.weathersdk.models.weather.Alert;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.server.WeatherServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Method;
import java.util.*;
import java.util.function.BooleanSupplier;

/** The main screen's jobs from the launcher activity, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String PARIS = "Paris, France";
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    private WeatherServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        // MainPresenter's country-code request goes to the stand-in, never out of the machine
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        TestSupport.idle(100); // ButterKnife enables clicks again (a static flag) through a post
        for (ActivityController<?> c : controllers) {
            // Activities a test already destroyed are left alone.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        TestSupport.release(server, app);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ---- Jobs ----

    /** Nothing saved, location on but not high accuracy, no fix: splash, prompt, then the empty state. */
    @Test
    public void startWithNoAddressAndNoPositionShowsSplashThenEmptyState() {
        // Only created, so the splash can be checked before start and resume run.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        controllers.add(c);
        MainActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fr_splash).getVisibility());
        c.start().postCreate(null).resume().visible();
        assertTrue(waitFor(() -> topDialog() != null));
        assertEquals(View.GONE, a.findViewById(R.id.fr_splash).getVisibility());
        assertTrue(content().startsWith("Location is set to low accuracy"));
        // Declining the accuracy prompt still starts detection with the current setting.
        topDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("Detecting your current location…", content());
        View root = a.getWindow().getDecorView();
        // No position comes, so the empty state follows the toast.
        assertTrue(waitFor(() -> shown(root, R.id.rl_error)));
        assertEquals("No position found", ShadowToast.getTextOfLatestToast());
        assertEquals("Location not found", text(root, R.id.tv_error));
        assertTrue(shown(root, R.id.tv_add_new_locations));
        assertNull(topDialog());
    }

    /** With a device position, that place is detected and its weather shown. */
    @Test
    public void startWithDevicePositionShowsThatPlaceOnHome() {
        at(21.0285, 105.8542);
        View home = launch(new Intent()).findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        assertEquals("Hanoi, Vietnam", text(home, R.id.tv_address_name));
        // A place found from the device is marked as the current address.
        assertTrue(repo().getAddresses().get(0).isCurrentAddress());
    }

    /** Offline, the empty state's link gives the network toast and opens nothing. */
    @Test
    public void offlineTheAddLocationsLinkGivesTheNetworkToast() {
        location().setLocationEnabled(false);
        // No active network as well as location off, so the link has to refuse.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> shown(a.getWindow().getDecorView(), R.id.tv_add_new_locations)));
        a.findViewById(R.id.tv_add_new_locations).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // Nothing opens the search screen.
        assertNull(started(a, SearchActivity.class));
    }

    /** A blank query clears, no match toasts, a tapped city lands in the menu and on home (twice). */
    @Test
    public void searchAddsTheTappedCityToMenuAndHome() throws Exception {
        location().setLocationEnabled(false);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> shown(a.getWindow().getDecorView(), R.id.tv_add_new_locations)));
        a.findViewById(R.id.tv_add_new_locations).performClick();
        SearchActivity search = openSearch(a);
        SearchView box = search.findViewById(R.id.search_view);
        RecyclerView list = search.findViewById(R.id.rv_address_search);
        box.setQuery("hanoi", false);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertEquals("Hanoi, Vietnam", text(list.getChildAt(0), R.id.tv_address));
        // A blank query empties the result list.
        box.setQuery("   ", false);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
        // A stored result whose lower case is longer than itself has the query's own letters in bold.
        repo().putSearchResults("turkey", new ResultSearch(new JSONObject(
                "{\"results\":[{\"formatted_address\":\"İstanbul, Turkey\",\"geometry\":{\"location\":{\"lat\":41.01,\"lng\":28.98}}}]}")));
        box.setQuery("turkey", false);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        Spanned shown = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_address)).getText();
        TextAppearanceSpan bold = shown.getSpans(0, shown.length(), TextAppearanceSpan.class)[0];
        assertEquals("Turkey", shown.subSequence(shown.getSpanStart(bold), shown.getSpanEnd(bold)).toString());
        box.setQuery("zzqqxx", false);
        // A query with no match gives a toast, not an empty list alone.
        assertTrue(waitFor(() -> "No result found".equals(ShadowToast.getTextOfLatestToast())));
        pick(search, "hanoi");
        assertTrue(search.isFinishing());
        assertTrue(waitFor(() -> shown(home(a), R.id.container_weather_data)));
        assertEquals("Hanoi, Vietnam", text(home(a), R.id.tv_address_name));
        RecyclerView menu = a.findViewById(R.id.rv_address);
        assertTrue(waitFor(() -> menu.getChildCount() == 1));
        assertEquals("Hanoi, Vietnam", text(menu.getChildAt(0), R.id.tv_address_name));

        a.findViewById(R.id.iv_add_location).performClick();
        pick(openSearch(a), "tokyo");
        assertTrue(waitFor(() -> menu.getChildCount() == 2));
        assertTrue(waitFor(() -> "Tokyo, Japan".equals(text(home(a), R.id.tv_address_name))));
    }

    /** A pull fetches the shown place again and the spinner stops. */
    @Test
    public void pullToRefreshFetchesTheShownPlaceAgain() {
        long paris = saved(PARIS, 48.8566, 2.3522);
        View home = launch(new Intent()).findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        // Lets the first fetch settle before the baseline stamp is read.
        TestSupport.idle(1000);
        long before = repo().getAddress(paris).getWeatherEntity().getUpdated();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        pull(swipe);
        // Both waits, so the spinner must start and then stop.
        assertTrue(waitFor(swipe::isRefreshing));
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        assertTrue(repo().getAddress(paris).getWeatherEntity().getUpdated() > before);
        assertTrue(shown(home, R.id.container_weather_data));
    }

    /** The drawer switches to another saved place; removing the shown one falls back to the other. */
    @Test
    public void drawerSwitchesBetweenSavedPlacesAndRemovesOne() {
        saved(PARIS, 48.8566, 2.3522);
        saved("Cairo, Egypt", 30.0444, 31.2357);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> shown(home(a), R.id.container_weather_data)));
        assertEquals(PARIS, text(home(a), R.id.tv_address_name));
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        home(a).findViewById(R.id.iv_nav_menu).performClick();
        // frame() draws each time, since the drawer moves only in draw passes.
        assertTrue(waitFor(() -> frame(a) && drawer.isDrawerOpen(GravityCompat.END)));
        RecyclerView menu = a.findViewById(R.id.rv_address);
        // A row shows "--" until its place's weather has loaded.
        assertTrue(waitFor(() -> menu.getChildCount() == 2 && !"--".equals(text(menu.getChildAt(1), R.id.tv_temperature))));
        assertEquals("Cairo, Egypt", text(menu.getChildAt(1), R.id.tv_address_name));
        menu.getChildAt(1).performClick();
        assertTrue(waitFor(() -> frame(a) && !drawer.isDrawerOpen(GravityCompat.END)));
        assertTrue(waitFor(() -> "Cairo, Egypt".equals(text(home(a), R.id.tv_address_name))));

        home(a).findViewById(R.id.iv_nav_menu).performClick();
        assertTrue(waitFor(() -> frame(a) && drawer.isDrawerOpen(GravityCompat.END)));
        // Row 1 is Cairo, the place now shown.
        menu.getChildAt(1).findViewById(R.id.iv_address_more).performClick();
        clickPopupItem("Remove");
        assertTrue(waitFor(() -> repo().getAddresses().size() == 1 && menu.getChildCount() == 1));
        assertTrue(waitFor(() -> PARIS.equals(text(home(a), R.id.tv_address_name))));
    }

    /**
     * The 5th start offers the pro version, the 8th root back asks for a rating, other root
     * backs open the exit dialog at once (no ad comes); "No, thanks" and "don't show again" are kept.
     */
    @Test
    public void backExitAndPromptsWithoutAds() {
        // Counters at 4 and 6: this start is the 5th, the first back raises the rate count to 7
        // (exit dialog), the second to 8 (rating).
        AppSettings.setProPromptCount(app, 4);
        AppSettings.setRateCounter(app, 6);
        MainActivity a = parisHome();
        assertEquals("Get the Pro version, with no ads.", content());
        topDialog().getActionButton(DialogAction.NEUTRAL).performClick();
        TestSupport.idle(2500); // the exit banner is asked for 2 s after the start
        a.onBackPressed();
        MaterialDialog exit = topDialog();
        assertEquals("Exit the app?", title());
        ViewGroup ad = exit.getCustomView().findViewById(R.id.rl_container_ads_exit);
        // The exit dialog's ad slot stays empty or hidden.
        assertTrue(ad.getChildCount() == 0 || ad.getChildAt(0).getVisibility() == View.GONE);
        exit.getActionButton(DialogAction.NEGATIVE).performClick();
        a.onBackPressed();
        assertEquals("Do you like this app? Please rate it.", content());
        topDialog().getActionButton(DialogAction.NEUTRAL).performClick();
        // Past the rating turn, back shows the exit dialog again.
        AppSettings.setRateCounter(app, 15);
        a.onBackPressed();
        exit = topDialog();
        assertEquals("Exit the app?", title());
        ((CheckBox) exit.getCustomView().findViewById(R.id.cb_never_show_again)).setChecked(true);
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(a::isFinishing));

        // 9 is not a prompting start.
        AppSettings.setProPromptCount(app, 9);
        // Clears the dialogs of the first activity so topDialog sees only the new one.
        ShadowDialog.reset();
        MainActivity again = launch(new Intent());
        assertTrue(waitFor(() -> shown(home(again), R.id.container_weather_data)));
        assertNull(topDialog());
        again.onBackPressed();
        // Having chosen not to see the exit dialog again, back finishes at once.
        assertTrue(again.isFinishing());
        assertNull(topDialog());
        // Neither counter moved on this start or this back.
        assertEquals(9, AppSettings.getProPromptCount(app));
        assertEquals(15, AppSettings.getRateCounter(app));
    }

    /** Started on ADDRESS_ID and ALERT, home shows that place and, after the splash, the alert. */
    @Test
    public void openingOnAnAddressIdAndAlertShowsBoth() {
        saved(PARIS, 48.8566, 2.3522);
        long tokyo = saved("Tokyo, Japan", 35.6762, 139.6503);
        // alertOf fetches Tokyo's forecast first, so its weather is stored at launch.
        MainActivity a = launch(new Intent().putExtra("ADDRESS_ID", tokyo).putExtra("ALERT", alertOf(tokyo)));
        // Waits until the top dialog has a title, the alert's.
        assertTrue(waitFor(() -> topDialog() != null && topDialog().getTitleView().getText().length() > 0));
        assertEquals("Severe Weather Warning", title());
        assertTrue(content().startsWith("Severe alerts for Tokyo, Japan:"));
        assertTrue(waitFor(() -> shown(home(a), R.id.container_weather_data)));
        assertEquals("Tokyo, Japan", text(home(a), R.id.tv_address_name));
    }

    /** An open app takes a new ADDRESS_ID and ALERT. */
    @Test
    public void anOpenAppTakesANewAddressIdAndAlert() {
        location().setLocationEnabled(false);
        saved(PARIS, 48.8566, 2.3522);
        long tokyo = saved("Tokyo, Japan", 35.6762, 139.6503);
        Alert alert = alertOf(tokyo);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent());
        controllers.add(c);
        MainActivity a = c.setup().get();
        assertTrue(waitFor(() -> shown(home(a), R.id.container_weather_data)));
        assertEquals(PARIS, text(home(a), R.id.tv_address_name));
        // Handled by the running activity, not by a new one.
        c.newIntent(new Intent(app, MainActivity.class).putExtra("ADDRESS_ID", tokyo).putExtra("ALERT", alert));
        assertTrue(waitFor(() -> "Tokyo, Japan".equals(text(home(a), R.id.tv_address_name))));
        assertEquals("Severe Weather Warning", title());
    }

    // ---- The rules these jobs rest on ----

    /** An id that is not stored falls back to the first place instead of loading for good. */
    @Test
    public void anUnknownAddressIdFallsBackToTheFirstPlace() {
        saved(PARIS, 48.8566, 2.3522);
        // 999 is not a stored id.
        View home = launch(new Intent().putExtra("ADDRESS_ID", 999L)).findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.container_weather_data)));
        assertEquals(PARIS, text(home, R.id.tv_address_name));
    }

    /** Low accuracy asks for the settings; once back from them (no result code), the place is detected. */
    @Test
    public void comingBackFromTheLocationSettingsDetectsThePlace() {
        // A position only; the location mode is left as it is, so the low-accuracy prompt appears.
        fix(48.8566, 2.3522);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> topDialog() != null));
        assertTrue(content().startsWith("Location is set to low accuracy"));
        topDialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result under request code 116.
        assertEquals(116, settings.requestCode);
        at(48.8566, 2.3522); // the user picks high accuracy there and goes back
        // The settings screen returns no result, so detection must run on the return itself.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> shown(home(a), R.id.container_weather_data)));
        assertEquals(PARIS, text(home(a), R.id.tv_address_name));
        assertTrue(waitFor(() -> topDialog() == null));
    }

    /** Home's location icon on the device's place finds the device again and updates that place. */
    @Test
    public void theLocationIconFollowsTheDevice() {
        at(21.0285, 105.8542);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> shown(home(a), R.id.container_weather_data)));
        at(48.8566, 2.3522);
        home(a).findViewById(R.id.iv_add_or_detect_location).performClick();
        assertEquals("Detecting your current location…", content());
        assertTrue(waitFor(() -> PARIS.equals(text(home(a), R.id.tv_address_name))));
        // The device's place is updated rather than added.
        assertEquals(1, repo().getAddresses().size());
        assertTrue(waitFor(() -> topDialog() == null));
    }

    /** With no weather stored and the server unreachable, home shows its error view. */
    @Test
    public void withTheServerUnreachableAndNoWeatherHomeShowsItsError() {
        location().setLocationEnabled(false);
        saved(PARIS, 48.8566, 2.3522);
        // Points the weather server at a local port, so the requests fail.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("weather_server_url", "http://localhost:1").commit();
        View home = launch(new Intent()).findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> shown(home, R.id.rl_error)));
        assertTrue(!shown(home, R.id.container_weather_data));
    }

    // ---- The device, the user and the screen ----

    /** Paris saved, location off; the app started and its home filled. */
    private MainActivity parisHome() {
        location().setLocationEnabled(false);
        saved(PARIS, 48.8566, 2.3522);
        MainActivity a = launch(new Intent());
        assertTrue(waitFor(() -> shown(home(a), R.id.container_weather_data)));
        return a;
    }

    private MainActivity launch(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent);
        controllers.add(c);
        return c.setup().get();
    }

    /** The next activity the screen started of that class (skipping the permission request), or null. */
    private static Intent started(Activity a, Class<?> type) {
        // Drains the started-activity queue; intents of other classes are dropped.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        return null;
    }

    private SearchActivity openSearch(MainActivity a) {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, started(a, SearchActivity.class));
        controllers.add(c);
        return c.setup().get();
    }

    /** Types the query and taps the first result. */
    private static void pick(SearchActivity search, String query) {
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, false);
        RecyclerView list = search.findViewById(R.id.rv_address_search);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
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
        // Robolectric keeps a fix per LocationManager; an open screen's (locale-wrapped) context has its own
        for (ActivityController<?> c : controllers) {
            shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        }
    }

    /** Lets app time pass in 100 ms steps, with real time for the SDK's threads, until the condition holds (30 s of app time at most). */
    private static boolean waitFor(BooleanSupplier condition) {
        // Up to 300 steps of 100 ms, 30 s of app time, plus 30 ms of real sleep each, up to 9 s
        // real.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            TestSupport.idle(100);
            // The interrupt flag is set again so the interruption is not lost.
            try { Thread.sleep(30); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        return condition.getAsBoolean();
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
            @Override public void onSuccess(String units, long addressId) { }
            @Override public void onFailure(String message, long addressId) { }
        }).fetch(address.getLatitude(), address.getLongitude(), id);
        // Waits until the fetched weather is stored.
        assertTrue(TestSupport.idleUntil(() -> repo().getAddress(id).getWeatherEntity() != null));
        // Throws if the forecast brings no alert.
        return repo().getAddress(id).getWeatherEntity().getAlerts().get(0);
    }

    private static View home(MainActivity a) {
        return a.findViewById(R.id.fragment_container);
    }

    /** The dialog on top, or null when none is showing. */
    private static MaterialDialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from the newest; dismissed dialogs stay in the list, so isShowing decides.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return (MaterialDialog) dialogs.get(i);
        }
        return null;
    }

    private static String content() {
        return topDialog().getContentView().getText().toString();
    }

    private static String title() {
        return topDialog().getTitleView().getText().toString();
    }

    /** Draws the screen once: sliding views (the drawer) move on in their draw pass. */
    private static boolean frame(MainActivity a) {
        View decor = a.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** A finger dragging down across the view, as to refresh. */
    private static void pull(ViewGroup v) {
        long t = SystemClock.uptimeMillis();
        // A drag straight down from y 20 to 600 in 40-pixel steps.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // The spinner settles through View.onAnimationEnd, which only a real draw pass calls.
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < v.getChildCount(); i++) {
                // The spinner view is found by its class's simple name.
                if (v.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(v.getChildAt(i));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the item of that title in the popup menu now showing. */
    private static void clickPopupItem(String title) {
        TestSupport.idle(200);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = firstList(root);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                // The menu items' toString is their title.
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    // getChildAt(i) assumes every item is laid out.
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView firstList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        // isShown also needs every ancestor visible and the view attached.
        return v != null && v.isShown();
    }
}
