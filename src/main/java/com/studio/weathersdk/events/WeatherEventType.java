package com.studio.weathersdk.events;

/**
 * The kind of change carried by an AddressEvent.
 */
public enum WeatherEventType {
    /**
     * The user picked another address to show.
     */
    ADDRESS_SELECTED,
    /**
     * Addresses were added or deleted.
     */
    ADDRESS_LIST_CHANGED,
    /**
     * New weather was stored for the address.
     */
    WEATHER_DATA_CHANGED,
    /**
     * The device-location address got a new place.
     */
    CURRENT_LOCATION_DATA_CHANGED
}
