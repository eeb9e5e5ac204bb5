package com.studio.weathersdk.models.weather;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The forecast of one address, as the server sends it (temperatures in degF, wind in mph, pressure in
 * hPa, times in epoch seconds), plus the time it was fetched.
 */
public class WeatherEntity {
    private final String timezone;
    private final double offset;
    private final long updated;
    private final Currently currently;
    private final Daily daily;
    private final Hourly hourly;
    private final List<Alert> alerts = new ArrayList<>();

    public WeatherEntity(JSONObject json) {
        timezone = json.optString("timezone");
        // May be fractional, e.g. 5.5 for a half-hour zone.
        offset = json.optDouble("offset");
        // The server does not send this; WeatherFetchTask stamps it with
        // System.currentTimeMillis() before storing.
        updated = json.optLong("updated");
        JSONObject now = json.optJSONObject("currently");
        // Null when the answer has no currently block, so callers must check.
        currently = now == null ? null : new Currently(now);
        // Daily and hourly are never null, only empty.
        daily = new Daily(json.optJSONObject("daily"));
        hourly = new Hourly(json.optJSONObject("hourly"));
        JSONArray array = json.optJSONArray("alerts");
        // Each alert already holds its address id, written in by WeatherFetchTask.
        for (int i = 0; array != null && i < array.length(); i++) {
            alerts.add(new Alert(array.optJSONObject(i)));
        }
    }

    /**
     * An IANA time zone id of the place.
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * Hours from UTC.
     */
    public double getOffset() {
        return offset;
    }

    /**
     * When the forecast was fetched, epoch milliseconds.
     */
    public long getUpdated() {
        return updated;
    }

    public Currently getCurrently() {
        return currently;
    }

    public Daily getDaily() {
        return daily;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }
}
