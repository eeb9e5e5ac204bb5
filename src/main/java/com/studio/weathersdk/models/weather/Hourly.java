package com.studio.weathersdk.models.weather;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hourly block of a forecast.
 */
public class Hourly {
    private final List<DataHour> data = new ArrayList<>();

    Hourly(JSONObject json) {
        // With no hourly block the list is empty, never null.
        JSONArray array = json == null ? null : json.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            data.add(new DataHour(array.optJSONObject(i)));
        }
    }

    public List<DataHour> getData() {
        return data;
    }
}
