package com.studio.weathersdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.search.AddressComponent;
import com.studio.weathersdk.models.search.ResultSearch;
import com.studio.weathersdk.models.weather.WeatherEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * The stored addresses with their last weather, and the saved search results. The database opens
 * on first use and again after close.
 */
public class AddressRepository {
    private final WeatherDatabase database;

    public AddressRepository(Context context) {
        // Holding only the application context keeps the repository from retaining an Activity.
        database = new WeatherDatabase(context.getApplicationContext());
    }

    public void open() {
        // The first call creates the file and runs WeatherDatabase.onCreate, so the tables exist
        // before any query.
        database.getWritableDatabase();
    }

    public void close() {
        // SQLiteOpenHelper reopens the connection on the next getReadableDatabase or
        // getWritableDatabase, so closing is not final.
        database.close();
    }

    /**
     * @return null when no address has this id
     */
    public Address getAddress(long id) {
        List<Address> addresses = queryAddresses("id = ?", new String[]{String.valueOf(id)});
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    /**
     * All addresses, the device-location one first, then in the order they were saved.
     */
    public List<Address> getAddresses() {
        return queryAddresses(null, null);
    }

    /**
     * @return the device-location address, or null before the first detection
     */
    public Address getCurrentAddress() {
        // If several rows were flagged current, the one with the lowest id wins, because of the
        // query order.
        List<Address> addresses = queryAddresses("is_current = ?", new String[]{"1"});
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    public WeatherEntity getWeatherEntity(long addressId) {
        Address address = getAddress(addressId);
        return address == null ? null : address.getWeatherEntity();
    }

    /**
     * Inserts a new address and sets its id, or updates the place of one that has an id; its weather
     * is kept.
     */
    public void saveAddress(Address address) {
        ContentValues values = new ContentValues();
        values.put("name", address.getAddressName());
        values.put("latitude", address.getLatitude());
        values.put("longitude", address.getLongitude());
        values.put("country", address.getCountry());
        values.put("is_current", address.isCurrentAddress() ? 1 : 0);
        SQLiteDatabase db = database.getWritableDatabase();
        // insert returns -1 when the row cannot be written, and that -1 becomes the id.
        if (address.getId() == null) {
            address.setId(db.insert(WeatherDatabase.TABLE_ADDRESSES, null, values));
        } else {
            // The weather column is not in values, so an update keeps the stored forecast.
            db.update(WeatherDatabase.TABLE_ADDRESSES, values, "id = ?", new String[]{String.valueOf(address.getId())});
        }
    }

    /**
     * Deletes the address and posts ADDRESS_LIST_CHANGED.
     */
    public void deleteAddress(Address address) {
        // The address must have an id, because the event below unboxes it. The event is posted
        // even when no row matched.
        database.getWritableDatabase().delete(WeatherDatabase.TABLE_ADDRESSES, "id = ?",
                new String[]{String.valueOf(address.getId())});
        EventBus.getDefault().post(new AddressEvent(WeatherEventType.ADDRESS_LIST_CHANGED, address.getId()));
    }

    /**
     * Stores a forecast (the server's JSON) on the address.
     */
    public void saveWeather(long addressId, String weatherJson) {
        ContentValues values = new ContentValues();
        values.put("weather", weatherJson);
        // An unknown id matches no row, and the forecast is dropped without notice.
        database.getWritableDatabase().update(WeatherDatabase.TABLE_ADDRESSES, values, "id = ?",
                new String[]{String.valueOf(addressId)});
    }

    private List<Address> queryAddresses(String selection, String[] selectionArgs) {
        List<Address> addresses = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(WeatherDatabase.TABLE_ADDRESSES,
                new String[]{"id", "name", "latitude", "longitude", "country", "is_current", "weather"},
                selection, selectionArgs, null, null, "is_current DESC, id");
        try {
            while (cursor.moveToNext()) {
                Address address = new Address();
                address.setId(cursor.getLong(0));
                address.setAddressName(cursor.getString(1));
                address.setLatitude(cursor.getDouble(2));
                address.setLongitude(cursor.getDouble(3));
                address.setCountry(cursor.getString(4));
                address.setIsCurrentAddress(cursor.getInt(5) == 1);
                // A NULL weather column leaves the address without a weather entity; callers get
                // null from getWeatherEntity.
                if (!cursor.isNull(6)) {
                    address.setWeatherEntity(new WeatherEntity(new JSONObject(cursor.getString(6))));
                }
                addresses.add(address);
            }
        } catch (JSONException e) {
            // One stored forecast that does not parse fails the whole query as an unchecked
            // exception.
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return addresses;
    }

    /**
     * The search results saved for this query.
     */
    public List<AddressComponent> getSearchResults(String query) {
        List<AddressComponent> results = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(WeatherDatabase.TABLE_SEARCH_RESULTS,
                new String[]{"formatted_address", "lat", "lng"}, "query = ?", new String[]{searchKey(query)},
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                AddressComponent component = new AddressComponent();
                component.formatted_address = cursor.getString(0);
                component.geometry.location.lat = cursor.getDouble(1);
                component.geometry.location.lng = cursor.getDouble(2);
                results.add(component);
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    /**
     * Replaces the search results saved for this query.
     */
    public void putSearchResults(String query, ResultSearch result) {
        SQLiteDatabase db = database.getWritableDatabase();
        // If anything in the block throws, endTransaction without setTransactionSuccessful rolls
        // back, so the old results stay.
        db.beginTransaction();
        try {
            db.delete(WeatherDatabase.TABLE_SEARCH_RESULTS, "query = ?", new String[]{searchKey(query)});
            // An empty result list leaves no rows for the query. A later read then looks the same
            // as a query never saved.
            for (AddressComponent component : result.results) {
                ContentValues values = new ContentValues();
                values.put("query", searchKey(query));
                values.put("formatted_address", component.formatted_address);
                values.put("lat", component.geometry.location.lat);
                values.put("lng", component.geometry.location.lng);
                db.insert(WeatherDatabase.TABLE_SEARCH_RESULTS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String searchKey(String query) {
        // Locale.ROOT keeps the key the same in every device language; Turkish would otherwise
        // lower "I" to a dotless i. A null query throws here.
        return query.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The saved search results of a query, from the shared WeatherSdk's store.
     */
    public static Observable<List<AddressComponent>> getAddresses(final String query) {
        // Before WeatherSdk.getInstance().init, the repository is null. The NullPointerException
        // then reaches the subscriber as an error.
        return Observable.fromCallable(() -> WeatherSdk.getInstance().getAddressRepository().getSearchResults(query));
    }

    /**
     * Saves the results of a remote search under its query, in the shared WeatherSdk's store; emits
     * true when done.
     */
    public static Observable<Boolean> saveSearchResults(final String query, final ResultSearch result) {
        return Observable.fromCallable(() -> {
            WeatherSdk.getInstance().getAddressRepository().putSearchResults(query, result);
            return true;
        });
    }
}
