package com.studio.weathersdk.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.studio.weathersdk.models.search.ResultSearch;
import com.studio.weathersdk.network.WeatherServerApi;
import com.studio.weathersdk.network.callback.SearchCallback;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Geocoding search on the weather server, on a background thread; calls back on the main thread.
 */
public class RemoteSearchTask {
    private final Context context;
    private final SearchCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RemoteSearchTask(Context context, SearchCallback callback) {
        // Holds the application context, so a pending search keeps no Activity alive.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void execute(final String query) {
        // One thread per call: answers to overlapping queries can arrive in any order, hence the
        // query in both callbacks.
        new Thread(() -> {
            try {
                ResultSearch result = new ResultSearch(new JSONObject(WeatherServerApi.get(context,
                        "/geocode?q=" + URLEncoder.encode(query, "UTF-8"))));
                handler.post(() -> callback.onSuccess(query, result));
            } catch (Exception e) {
                // Some exceptions have no message; toString keeps at least the class name.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                handler.post(() -> callback.onError(query, message));
            }
        }).start();
    }
}
