/*
 * Drives the weather SDK the way the screens do, against a server started on loopback for each
 * test. Each test saves addresses through the SDK's repository, fetches weather or search results
 * through the async tasks, and waits on callbacks with TestSupport.idleUntil. AddressEvents posted
 * on EventBus are collected into a list. The tests cover a fetch that stores weather, a fetch that
 * fails with the server stopped, search with and without matches, and location detection from a
 * last known fix and from a later fix.
 */
package com.studio.weathersdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.studio.weather.forecast.TestSupport;
import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.location.LocationDetector;
import com.studio.weathersdk.location.LocationListener;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.search.AddressComponent;
import com.studio.weathersdk.models.search.ResultSearch;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.network.callback.SearchCallback;
import com.studio.weathersdk.network.callback.WeatherCallback;
import com.studio.weathersdk.network.task.RemoteSearchTask;
import com.studio.weathersdk.network.task.WeatherFetchTask;
import com.studio.weathersdk.server.WeatherServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather SDK as the screens call it, against the stand-in server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSdkTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Under EventBus's default mode, delivery runs on the posting thread, which need not be the
     * test thread. The list is synchronized so those adds and the test's reads don't race.
     */
    private final List<AddressEvent> events = Collections.synchronizedList(new ArrayList<>());
    private WeatherServer server;
    private AddressRepository repository;

    @Before
    public void setUp() {
        // Started before each test and released in tear-down, so each test gets its own server.
        server = TestSupport.startServer(context);
        repository = WeatherSdk.getInstance().getAddressRepository();
        // Registers this instance, so onAddressEvent receives every AddressEvent posted during the
        // test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregisters before release, so events from a finished test can't land in the next test's
        // list.
        EventBus.getDefault().unregister(this);
        TestSupport.release(server, context);
    }

    @Subscribe
    public void onAddressEvent(AddressEvent event) {
        events.add(event);
    }

    /** Fetches as the services do; returns "ok" or the failure message. */
    private String fetch(Address address) {
        // Holds null until one of the callbacks runs. The non-null check below is the only wait
        // condition.
        AtomicReference<String> result = new AtomicReference<>();
        new WeatherFetchTask(context, new WeatherCallback() {
            @Override
            public void onSuccess(String units, long addressId) {
                // The address id is included so the tests can check the callback reports the
                // address that was fetched.
                result.set("ok " + addressId);
            }

            @Override
            public void onFailure(String message, long addressId) {
                result.set("failed " + addressId + ": " + message);
            }
        }).fetch(address.getLatitude(), address.getLongitude(), address.getId());
        // The test fails if idleUntil gives up before either callback has run.
        assertTrue(TestSupport.idleUntil(() -> result.get() != null));
        return result.get();
    }

    private static Address place(String name, double lat, double lng) {
        // No id is set here; the id is assigned by saveAddress, which the first test checks.
        Address address = new Address();
        address.setAddressName(name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    @Test
    public void savedAddressIsReadBackWithItsWeatherAfterFetch() {
        Address tokyo = place("Tokyo, Japan", 35.6762, 139.6503);
        repository.saveAddress(tokyo);
        assertNotNull(tokyo.getId());
        // A freshly saved address has no weather until a fetch completes.
        assertNull(repository.getAddress(tokyo.getId()).getWeatherEntity());

        assertEquals("ok " + tokyo.getId(), fetch(tokyo));

        Address stored = repository.getAddress(tokyo.getId());
        assertEquals("Tokyo, Japan", stored.getAddressName());
        assertFalse(stored.isCurrentAddress());
        WeatherEntity weather = stored.getWeatherEntity();
        assertEquals("Etc/GMT-9", weather.getTimezone());
        assertEquals(9, weather.getOffset(), 0);
        assertTrue(weather.getUpdated() > 0);
        // An empty precipitation type is read back as "" rather than null.
        assertEquals("", weather.getCurrently().getPrecipType());
        assertEquals(1018, weather.getCurrently().getPressure(), 0.01);
        assertEquals(48, weather.getHourly().getData().size());
        assertEquals(8, weather.getDaily().getData().size());
        assertEquals(1, weather.getAlerts().size());
        // The last event, not the first, is checked, since other events may come before it.
        assertEquals(WeatherEventType.WEATHER_DATA_CHANGED, events.get(events.size() - 1).type);
        assertEquals((long) tokyo.getId(), events.get(events.size() - 1).addressId);

        repository.deleteAddress(stored);
        // Deleting the address makes a later lookup by the same id return null.
        assertNull(repository.getAddress(tokyo.getId()));
    }

    @Test
    public void fetchWithTheServerDownReachesOnFailure() {
        Address london = place("London, United Kingdom", 51.5074, -0.1278);
        repository.saveAddress(london);
        server.stop();

        String result = fetch(london);
        assertTrue(result, result.startsWith("failed " + london.getId() + ": "));
        // A failed fetch leaves the stored address without weather and posts no event.
        assertNull(repository.getAddress(london.getId()).getWeatherEntity());
        assertTrue(events.isEmpty());
        // A new server is put in the field that tear-down passes to release, since the old one was
        // stopped.
        server = TestSupport.startServer(context);
    }

    /** Searches as the search screen does, and saves and reads the results back by query. */
    private List<AddressComponent> search(String query) {
        AtomicReference<ResultSearch> result = new AtomicReference<>();
        new RemoteSearchTask(context, new SearchCallback() {
            @Override
            public void onSuccess(String q, ResultSearch resultSearch) {
                result.set(resultSearch);
            }

            @Override
            public void onError(String q, String error) {
                // Throws so an error callback fails the test instead of leaving the wait to run
                // out.
                throw new AssertionError(error);
            }
        }).execute(query);
        assertTrue(TestSupport.idleUntil(() -> result.get() != null));
        // blockingFirst waits for the first value each RxJava stream emits. Results are saved
        // under the query, then read back by the same query.
        assertTrue(AddressRepository.saveSearchResults(query, result.get()).blockingFirst());
        return AddressRepository.getAddresses(query).blockingFirst();
    }

    @Test
    public void searchWithResultsAndWithNone() {
        List<AddressComponent> found = search("vietnam");
        // Both results come back in the server's order.
        assertEquals(2, found.size());
        assertEquals("Hanoi, Vietnam", found.get(0).formatted_address);
        assertEquals(21.0285, found.get(0).geometry.location.lat, 1e-6);
        assertEquals(105.8542, found.get(0).geometry.location.lng, 1e-6);
        assertEquals("Ho Chi Minh City, Vietnam", found.get(1).formatted_address);

        // A query with no matches still saves and reads back, as an empty list.
        assertTrue(search("zzqqxx").isEmpty());
    }

    @Test
    public void detectionStoresTheDevicePlaceAsTheCurrentAddress() {
        // Detection needs location permission and an enabled GPS provider, and Robolectric starts
        // with neither.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, position(21.03, 105.85));
        AtomicReference<Object> result = new AtomicReference<>();
        LocationDetector detector = new LocationDetector(context, new LocationListener() {
            @Override
            public void onLocationFound(long addressId) {
                result.set(addressId);
            }

            @Override
            public void onLocationError(Exception e) {
                result.set(e);
            }
        });

        // A last known position
        detector.detect(context);
        assertTrue(TestSupport.idleUntil(() -> result.get() != null));
        Address current = repository.getCurrentAddress();
        assertEquals(current.getId(), result.get());
        assertEquals("Hanoi, Vietnam", current.getAddressName());
        assertEquals("Etc/GMT-7", current.getWeatherEntity().getTimezone());
        assertEquals(WeatherEventType.ADDRESS_LIST_CHANGED, events.get(0).type);
        // Detection is over once a last known fix has been used.
        assertFalse(detector.isDetecting());

        // None known: the next position that comes; the device moved, the same address follows it
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        result.set(null);
        events.clear();
        detector.detect(context);
        // With no last known fix, the detector keeps waiting for an update.
        assertTrue(detector.isDetecting());
        shadowOf(locationManager).simulateLocation(position(1.35, 103.82));
        assertTrue(TestSupport.idleUntil(() -> result.get() != null));
        assertEquals(current.getId(), result.get());
        // The moved device updates the existing current address rather than adding a second one.
        // The event type therefore changes from ADDRESS_LIST_CHANGED to
        // CURRENT_LOCATION_DATA_CHANGED.
        assertEquals(1, repository.getAddresses().size());
        assertEquals("Singapore, Singapore", repository.getCurrentAddress().getAddressName());
        assertEquals(WeatherEventType.CURRENT_LOCATION_DATA_CHANGED, events.get(0).type);
    }

    private static Location position(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is stamped with the current clock time.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
