package com.studio.weathersdk.models.search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a geocoding search: {"results":[{"formatted_address", "geometry":{"location":{"lat","lng"}}}]}.
 */
public class ResultSearch {
    public List<AddressComponent> results = new ArrayList<>();

    public ResultSearch(JSONObject json) {
        // A missing or non-array "results" leaves the list empty.
        JSONArray array = json.optJSONArray("results");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Each item must carry geometry.location; if either is absent, optJSONObject gives
            // null and the whole parse throws.
            JSONObject location = item.optJSONObject("geometry").optJSONObject("location");
            AddressComponent component = new AddressComponent();
            component.formatted_address = item.optString("formatted_address");
            // A missing lat or lng becomes NaN.
            component.geometry.location.lat = location.optDouble("lat");
            component.geometry.location.lng = location.optDouble("lng");
            results.add(component);
        }
    }
}
