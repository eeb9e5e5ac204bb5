package com.studio.weathersdk.network.callback;

/**
 * Result of a WeatherFetchTask, called on the main thread.
 */
public interface WeatherCallback {
    /**
     * @param units the units of the stored values: "us" (degF, mph, hPa)
     */
    void onSuccess(String units, long addressId);

    /**
     * message as for a failed search; addressId is the id passed to fetch.
     */
    void onFailure(String message, long addressId);
}
