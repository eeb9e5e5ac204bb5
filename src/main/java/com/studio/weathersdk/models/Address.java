package com.studio.weathersdk.models;

import com.studio.weathersdk.models.weather.WeatherEntity;

/**
 * A saved place: one the user searched, or the device's own location (isCurrentAddress), with the
 * last weather fetched for it.
 */
public class Address {
    /**
     * Null until the address is stored; fetch takes a long, so an unsaved address cannot be passed
     * to WeatherFetchTask.fetch.
     */
    private Long id;
    private String addressName;
    private double latitude;
    private double longitude;
    private String country;
    private boolean isCurrentAddress;
    /**
     * Null while no weather has been fetched; WeatherUpdater then fetches it whatever its age.
     */
    private WeatherEntity weatherEntity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isCurrentAddress() {
        return isCurrentAddress;
    }

    public void setIsCurrentAddress(boolean isCurrentAddress) {
        this.isCurrentAddress = isCurrentAddress;
    }

    /**
     * Every stored address is active.
     */
    public boolean getIsActive() {
        return true;
    }

    public WeatherEntity getWeatherEntity() {
        return weatherEntity;
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        this.weatherEntity = weatherEntity;
    }
}
