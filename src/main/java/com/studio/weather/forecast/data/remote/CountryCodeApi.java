package com.studio.weather.forecast.data.remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the country code that a geo-IP service answers with.
 */
public class CountryCodeApi {

    /**
     * A blocking HTTP GET of the url; returns the body, trimmed.
     */
    public String fetch(String url) throws IOException {
        // Blocks until answered; Android throws NetworkOnMainThreadException if this runs on the
        // main thread.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A status of 400 or above makes getInputStream throw IOException.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            // Decoded as UTF-8; trim drops a trailing newline.
            return body.toString("UTF-8").trim();
        } finally {
            // Runs on failure too, releasing the connection.
            connection.disconnect();
        }
    }
}
