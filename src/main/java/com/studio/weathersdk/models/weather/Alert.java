package com.studio.weathersdk.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A weather alert of a forecast, active from time to expires (epoch seconds). weatherEntityId is the id
 * of the address whose forecast holds it.
 */
public class Alert implements Parcelable {
    private final String title;
    private final String description;
    private final String uri;
    private final long time;
    private final long expires;
    private final long weatherEntityId;

    /**
     * Missing text fields become empty strings and missing times 0.
     */
    Alert(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        uri = json.optString("uri");
        time = json.optLong("time");
        expires = json.optLong("expires");
        // The server does not send this; WeatherFetchTask writes the address id into every alert
        // before the JSON is stored.
        weatherEntityId = json.optLong("weatherEntityId");
    }

    /**
     * Reads must follow writeToParcel's order field by field, or values land in the wrong fields.
     */
    private Alert(Parcel in) {
        title = in.readString();
        description = in.readString();
        uri = in.readString();
        time = in.readLong();
        expires = in.readLong();
        weatherEntityId = in.readLong();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUri() {
        return uri;
    }

    public long getTime() {
        return time;
    }

    public long getExpires() {
        return expires;
    }

    public long getWeatherEntityId() {
        return weatherEntityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; a new field goes into both at the same position.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(uri);
        dest.writeLong(time);
        dest.writeLong(expires);
        dest.writeLong(weatherEntityId);
    }

    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };
}
