package com.studio.weathersdk.models.weather;

import org.json.JSONObject;

/**
 * The weather now: an hour's values (degF, mph, hPa; fractions 0..1; time in epoch seconds) and the dew point.
 */
public class Currently extends DataHour {
    private final double dewPoint;

    Currently(JSONObject json) {
        super(json);
        // NaN when the server leaves it out.
        dewPoint = json.optDouble("dewPoint");
    }

    public double getDewPoint() {
        return dewPoint;
    }
}
