package com.studio.weathersdk;

import android.content.Context;

import com.studio.weathersdk.data.AddressRepository;

/**
 * Entry point to the stored addresses and their weather. The app shares getInstance(); services may
 * keep a private instance (new WeatherSdk()) that they init and release themselves.
 */
public class WeatherSdk {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WeatherSdk instance;

    private AddressRepository addressRepository;
    private boolean initialized;

    public static synchronized WeatherSdk getInstance() {
        if (instance == null) {
            instance = new WeatherSdk();
        }
        return instance;
    }

    /**
     * Opens the store.
     */
    public synchronized void init(Context context) {
        // A second init without a release in between does nothing. After a release, a fresh
        // repository replaces the old one.
        if (!initialized) {
            addressRepository = new AddressRepository(context);
            addressRepository.open();
            initialized = true;
        }
    }

    /**
     * Closes the store. A repository already handed out opens it again on its next use.
     */
    public synchronized void release(Context context) {
        // The repository is kept after closing, so getAddressRepository still returns it. Its next
        // query reopens the database.
        if (addressRepository != null) {
            addressRepository.close();
        }
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * @return null before the first init
     */
    public AddressRepository getAddressRepository() {
        return addressRepository;
    }
}
