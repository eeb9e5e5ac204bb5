package com.studio.weathersdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's SQLite file: the addresses, each with its last forecast as JSON text, and the saved
 * geocoding search results keyed by their query.
 */
class WeatherDatabase extends SQLiteOpenHelper {
    static final String TABLE_ADDRESSES = "addresses";
    static final String TABLE_SEARCH_RESULTS = "search_results";

    WeatherDatabase(Context context) {
        // A schema change needs a higher version number here; onUpgrade then runs for files that
        // already exist.
        super(context, "weather_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids, so ordering by id is save order even after deletes.
        db.execSQL("CREATE TABLE " + TABLE_ADDRESSES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, latitude REAL, longitude REAL, country TEXT,"
                + " is_current INTEGER NOT NULL DEFAULT 0, weather TEXT)");
        // The query column holds the normalised search key, and one query owns several rows.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_RESULTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " query TEXT, formatted_address TEXT, lat REAL, lng REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
