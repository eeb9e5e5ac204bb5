package com.studio.weathersdk.location;

/**
 * Result of LocationDetector.detect, called on the main thread.
 */
public interface LocationListener {
    /**
     * The device's place is stored as the current address and its weather fetch has finished.
     */
    void onLocationFound(long addressId);

    /**
     * The other outcome of detect; it carries no address id.
     */
    void onLocationError(Exception e);
}
