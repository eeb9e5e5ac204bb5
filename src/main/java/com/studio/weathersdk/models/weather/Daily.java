package com.studio.weathersdk.models.weather;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily block of a forecast.
 */
public class Daily {
    private final List<DataDay> data = new ArrayList<>();

    Daily(JSONObject json) {
        // With no daily block the list is empty, never null.
        JSONArray array = json == null ? null : json.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            data.add(new DataDay(array.optJSONObject(i)));
        }
    }

    public List<DataDay> getData() {
        return data;
    }
}
