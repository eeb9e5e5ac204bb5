/*
 * STAND-IN for the weather service behind the weather SDK (com.studio.weathersdk), and for the
 * country-code service at MainPresenter's fixed URL. No real weather service can be reached here, so
 * this small HTTP server (JDK com.sun.net.httpserver, loopback only) computes everything itself.
 * Start: WeatherServer.start(port) (0 = any free port) or main(args) (port from args[0], default 8089).
 * The SDK finds it through the default SharedPreferences key "weather_server_url"
 * (default "http://localhost:8089").
 *
 * Requests (all GET):
 *   /forecast?lat=L&lng=G  a forecast as JSON: timezone, offset, currently, hourly.data (48 hours from
 *                          the start of the current hour), daily.data (8 days from local midnight),
 *                          alerts. Values in degF, mph, hPa; times in epoch seconds; fractions 0..1.
 *   /geocode?q=TEXT        {"results":[{formatted_address, country_code, geometry:{location:{lat,lng}}}]}:
 *                          the places below whose "Name, Country" contains TEXT, ignoring case
 *                          ("zzqqxx" finds nothing).
 *   /reverse?lat=L&lng=G   the same format, one result: the nearest place below (straight distance in
 *                          degrees, longitude scaled by cos(latitude)).
 *   /pep/gcc               the country code "US" as plain text. MainPresenter asks
 *                          http://gsp1.apple.com/pep/gcc; with the JVM proxy settings
 *                          http.proxyHost=127.0.0.1 and http.proxyPort=<this port> that request
 *                          arrives here (as an absolute URI) and never leaves the machine.
 *
 * Forecast rules (only the coordinates and the current time matter):
 *   Time zone: offset = round(lng / 15) hours, timezone "Etc/GMT-<offset>" (e.g. lng 105.8 -> +7,
 *     "Etc/GMT-7").
 *   Climate band, by latitude (|lat|) and longitude:
 *     SNOW  |lat| >= 55                                 e.g. Moscow 55.76,37.62; Oslo; Reykjavik
 *     RAIN  |lat| < 10, or 35 <= |lat| < 55 with lng < 0  e.g. London 51.51,-0.13; New York; Singapore
 *     DRY   everything else (10 <= |lat| < 35; 35 <= |lat| < 55 with lng >= 0)
 *                                                       e.g. Cairo 30.04,31.24; Paris 48.86,2.35
 *   Temperature (degF): base = 86 - 0.7 * |lat| below 55, 20 - 0.3 * (|lat| - 55) from 55 on (always
 *     below freezing there); plus 3 * sin(day index from today); plus 6 * sin(2 pi (local hour - 9) / 24)
 *     (warmest 15:00, coldest 03:00). Daily max/min = base + 3 sin(day) +/- 6.
 *   Wet places (RAIN/SNOW): precipType "rain"/"snow", icon "rain"/"snow", precipProbability 0.9 now and
 *     for the next 12 hours (and for today), 0.5 after that; humidity 0.9, cloud cover 0.9,
 *     pressure 1002 hPa. DRY places: no precipType, probability 0, icon "clear-day"/"clear-night"
 *     (day = 06:00-18:00 local), humidity 0.35, cloud cover 0.1, pressure 1018 hPa.
 *   Wind: 5 + (int(|lat| + |lng|) mod 10) mph, bearing int(2 |lng|) mod 360. UV 7 dry / 2 wet by day,
 *     0 at night (daily: 7 / 2). Ozone 300. Sunrise 06:00, sunset 18:00 local.
 *   Alert: one active "Severe Weather Warning" (from an hour ago to 24 hours ahead) wherever
 *     100 <= lng < 145, e.g. Tokyo 35.68,139.65 (dry), Singapore 1.35,103.82 (rainy), Hanoi; none elsewhere.
 */
package com.studio.weathersdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    /** name, country, country code, lat, lng */
    private static final Object[][] PLACES = {
            {"Hanoi", "Vietnam", "VN", 21.0285, 105.8542},
            {"Ho Chi Minh City", "Vietnam", "VN", 10.8231, 106.6297},
            {"Singapore", "Singapore", "SG", 1.3521, 103.8198},
            {"Tokyo", "Japan", "JP", 35.6762, 139.6503},
            {"Beijing", "China", "CN", 39.9042, 116.4074},
            {"Sydney", "Australia", "AU", -33.8688, 151.2093},
            {"Mumbai", "India", "IN", 19.0760, 72.8777},
            {"Dubai", "United Arab Emirates", "AE", 25.2048, 55.2708},
            {"Cairo", "Egypt", "EG", 30.0444, 31.2357},
            {"Nairobi", "Kenya", "KE", -1.2921, 36.8219},
            {"Lagos", "Nigeria", "NG", 6.5244, 3.3792},
            {"London", "United Kingdom", "GB", 51.5074, -0.1278},
            {"Paris", "France", "FR", 48.8566, 2.3522},
            {"Berlin", "Germany", "DE", 52.5200, 13.4050},
            {"Madrid", "Spain", "ES", 40.4168, -3.7038},
            {"Moscow", "Russia", "RU", 55.7558, 37.6173},
            {"Oslo", "Norway", "NO", 59.9139, 10.7522},
            {"Reykjavik", "Iceland", "IS", 64.1466, -21.9426},
            {"New York", "United States", "US", 40.7128, -74.0060},
            {"Los Angeles", "United States", "US", 34.0522, -118.2437},
            {"Anchorage", "United States", "US", 61.2181, -149.9003},
            {"Mexico City", "Mexico", "MX", 19.4326, -99.1332},
            {"Bogota", "Colombia", "CO", 4.7110, -74.0721},
            {"Sao Paulo", "Brazil", "BR", -23.5505, -46.6333},
    };

    private final HttpServer server;

    private WeatherServer(HttpServer server) {
        this.server = server;
    }

    public static WeatherServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", WeatherServer::handle);
            server.start();
            return new WeatherServer(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        WeatherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Weather server stand-in on http://localhost:" + server.getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json";
        String body;
        try {
            if (path.equals("/forecast")) {
                body = forecast(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")),
                        System.currentTimeMillis() / 1000, exchange.getRequestHeaders().getFirst("Host"));
            } else if (path.equals("/geocode")) {
                String text = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                List<Object[]> found = new ArrayList<>();
                for (Object[] place : PLACES) {
                    if ((place[0] + ", " + place[1]).toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(place);
                    }
                }
                body = places(found);
            } else if (path.equals("/reverse")) {
                List<Object[]> found = new ArrayList<>();
                found.add(nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng"))));
                body = places(found);
            } else if (path.equals("/pep/gcc")) {
                type = "text/plain";
                body = "US";
            } else {
                status = 404;
                type = "text/plain";
                body = "not found";
            }
        } catch (RuntimeException e) {
            status = 400;
            type = "text/plain";
            body = "bad request: " + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static Object[] nearest(double lat, double lng) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dLat = (Double) place[3] - lat;
            double dLng = ((Double) place[4] - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    private static String places(List<Object[]> places) {
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = 0; i < places.size(); i++) {
            Object[] place = places.get(i);
            json.append(i > 0 ? "," : "")
                    .append("{\"formatted_address\":\"").append(place[0]).append(", ").append(place[1])
                    .append("\",\"country_code\":\"").append(place[2])
                    .append("\",\"geometry\":{\"location\":{\"lat\":").append(place[3])
                    .append(",\"lng\":").append(place[4]).append("}}}");
        }
        return json.append("]}").toString();
    }

    // ---- forecast ----

    private static String forecast(double lat, double lng, long now, String host) {
        double absLat = Math.abs(lat);
        boolean snow = absLat >= 55;
        boolean rain = absLat < 10 || (absLat >= 35 && absLat < 55 && lng < 0);
        String precipType = snow ? "snow" : rain ? "rain" : "";
        int offset = (int) Math.round(lng / 15.0);
        String timezone = offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset);
        double base = absLat < 55 ? 86 - 0.7 * absLat : 20 - 0.3 * (absLat - 55);
        long today = Math.floorDiv(now + offset * 3600L, 86400L);
        double windSpeed = 5 + ((int) (absLat + Math.abs(lng))) % 10;
        int windBearing = ((int) (2 * Math.abs(lng))) % 360;

        StringBuilder json = new StringBuilder("{");
        field(json, "latitude", lat).append(',');
        field(json, "longitude", lng).append(',');
        json.append("\"timezone\":\"").append(timezone).append("\",");
        field(json, "offset", offset).append(",\"currently\":");
        point(json, now, now, offset, today, base, precipType, windSpeed, windBearing, true);
        json.append(",\"hourly\":{\"data\":[");
        long hourStart = now - now % 3600;
        for (int i = 0; i < 48; i++) {
            json.append(i > 0 ? "," : "");
            point(json, hourStart + i * 3600L, now, offset, today, base, precipType, windSpeed, windBearing, false);
        }
        json.append("]},\"daily\":{\"data\":[");
        for (int day = 0; day < 8; day++) {
            long start = (today + day) * 86400L - offset * 3600L;
            double shift = 3 * Math.sin(day);
            double probability = precipType.isEmpty() ? 0 : day == 0 ? 0.9 : 0.5;
            json.append(day > 0 ? "," : "").append('{');
            field(json, "time", start).append(',');
            json.append("\"summary\":\"").append(summary(precipType)).append("\",");
            json.append("\"icon\":\"").append(precipType.isEmpty() ? "clear-day" : precipType).append("\",");
            field(json, "sunriseTime", start + 6 * 3600L).append(',');
            field(json, "sunsetTime", start + 18 * 3600L).append(',');
            weatherFields(json, precipType, probability, base + shift - 6, windSpeed, windBearing, precipType.isEmpty() ? 7 : 2);
            json.append(',');
            field(json, "temperatureMax", round(base + shift + 6)).append(',');
            field(json, "temperatureMin", round(base + shift - 6)).append('}');
        }
        json.append("]},\"alerts\":[");
        if (lng >= 100 && lng < 145) {
            json.append("{\"title\":\"Severe Weather Warning\",")
                    .append("\"description\":\"Stand-in warning for the band 100 <= longitude < 145: strong wind and heavy showers possible.\",")
                    .append("\"uri\":\"http://").append(host).append("/forecast?lat=").append(lat).append("&lng=").append(lng).append("\",");
            field(json, "time", now - 3600).append(',');
            field(json, "expires", now + 86400).append('}');
        }
        return json.append("]}").toString();
    }

    /** one currently or hourly entry */
    private static void point(StringBuilder json, long time, long now, int offset, long today, double base,
                              String precipType, double windSpeed, int windBearing, boolean withDewPoint) {
        long local = time + offset * 3600L;
        double hour = Math.floorMod(local, 86400L) / 3600.0;
        boolean day = hour >= 6 && hour < 18;
        double temperature = base + 3 * Math.sin(Math.floorDiv(local, 86400L) - today)
                + 6 * Math.sin(2 * Math.PI * (hour - 9) / 24);
        double probability = precipType.isEmpty() ? 0 : time - now <= 12 * 3600L ? 0.9 : 0.5;
        json.append('{');
        field(json, "time", time).append(',');
        json.append("\"summary\":\"").append(summary(precipType)).append("\",");
        json.append("\"icon\":\"").append(precipType.isEmpty() ? (day ? "clear-day" : "clear-night") : precipType).append("\",");
        field(json, "temperature", round(temperature)).append(',');
        weatherFields(json, precipType, probability, temperature, windSpeed, windBearing, !day ? 0 : precipType.isEmpty() ? 7 : 2);
        json.append('}');
    }

    private static void weatherFields(StringBuilder json, String precipType, double probability, double temperature,
                                      double windSpeed, int windBearing, int uvIndex) {
        boolean wet = !precipType.isEmpty();
        if (wet) {
            json.append("\"precipType\":\"").append(precipType).append("\",");
        }
        field(json, "precipProbability", probability).append(',');
        field(json, "precipIntensity", round(0.1 * probability)).append(',');
        field(json, "dewPoint", round(temperature - (wet ? 2 : 20))).append(',');
        field(json, "humidity", wet ? 0.9 : 0.35).append(',');
        field(json, "cloudCover", wet ? 0.9 : 0.1).append(',');
        field(json, "pressure", wet ? 1002 : 1018).append(',');
        field(json, "windSpeed", windSpeed).append(',');
        field(json, "windBearing", windBearing).append(',');
        field(json, "uvIndex", uvIndex).append(',');
        field(json, "ozone", 300);
    }

    private static String summary(String precipType) {
        return precipType.equals("snow") ? "Snow" : precipType.equals("rain") ? "Rain" : "Clear";
    }

    private static StringBuilder field(StringBuilder json, String name, Object value) {
        return json.append('"').append(name).append("\":").append(value);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
