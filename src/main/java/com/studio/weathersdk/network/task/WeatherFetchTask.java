package com.studio.weathersdk.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.studio.weathersdk.data.AddressRepository;
import com.studio.weathersdk.events.AddressEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.network.WeatherServerApi;
import com.studio.weathersdk.network.callback.WeatherCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the forecast of a place on a background thread, stores it on the address, posts
 * WEATHER_DATA_CHANGED and calls back on the main thread.
 */
public class WeatherFetchTask {
    private final Context context;
    private final WeatherCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WeatherFetchTask(Context context, WeatherCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void fetch(final double latitude, final double longitude, final long addressId) {
        new Thread(() -> {
            try {
                JSONObject weather = new JSONObject(WeatherServerApi.get(context,
                        "/forecast?lat=" + latitude + "&lng=" + longitude));
                // Stamped before storing; WeatherUpdater's 15-minute staleness check reads it.
                weather.put("updated", System.currentTimeMillis());
                JSONArray alerts = weather.optJSONArray("alerts");
                for (int i = 0; alerts != null && i < alerts.length(); i++) {
                    // Gives each alert its owner, read back as Alert.getWeatherEntityId.
                    alerts.getJSONObject(i).put("weatherEntityId", addressId);
                }
                // One repository per fetch, closed once the save is done.
                AddressRepository repository = new AddressRepository(context);
                repository.saveWeather(addressId, weather.toString());
                repository.close();
                // Posted from this background thread, after the save and before the callback.
                EventBus.getDefault().post(new AddressEvent(WeatherEventType.WEATHER_DATA_CHANGED, addressId));
                // Units are always "us".
                handler.post(() -> callback.onSuccess("us", addressId));
            } catch (Exception e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                handler.post(() -> callback.onFailure(message, addressId));
            }
        }).start();
    }
}
