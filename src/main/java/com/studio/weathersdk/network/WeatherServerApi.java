package com.studio.weathersdk.network;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET against the weather server, whose base URL is the default SharedPreferences key
 * "weather_server_url" (default "http://localhost:8089"). Requests:
 * /forecast?lat=&lng=, /geocode?q=, /reverse?lat=&lng=; all answer JSON.
 */
public final class WeatherServerApi {
    public static final String KEY_SERVER_URL = "weather_server_url";
    public static final String DEFAULT_SERVER_URL = "http://localhost:8089";

    private WeatherServerApi() {
    }

    public static String get(Context context, String pathAndQuery) throws IOException {
        // Read on every call, so a changed setting applies to the next request.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
        // pathAndQuery must start with '/' and have its values encoded already.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + pathAndQuery).openConnection();
        // 10 s each to connect and to read; a stalled server ends in a SocketTimeoutException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status but 200 throws, and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Weather server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, including the status throw.
            connection.disconnect();
        }
    }
}
