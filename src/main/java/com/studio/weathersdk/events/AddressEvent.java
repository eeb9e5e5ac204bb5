package com.studio.weathersdk.events;

/**
 * Posted on the default EventBus when the stored addresses or their weather change.
 */
public class AddressEvent {
    public final WeatherEventType type;
    /**
     * After a deletion, this id is no longer in the store.
     */
    public final long addressId;

    public AddressEvent(WeatherEventType type, long addressId) {
        this.type = type;
        this.addressId = addressId;
    }
}
