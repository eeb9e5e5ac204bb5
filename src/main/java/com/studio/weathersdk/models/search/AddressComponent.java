package com.studio.weathersdk.models.search;

/**
 * One place found by a geocoding search.
 */
public class AddressComponent {
    public String formatted_address;
    /**
     * Made at construction, so a parser can set geometry.location.lat and lng without creating
     * objects.
     */
    public Geometry geometry = new Geometry();

    public static class Geometry {
        public Location location = new Location();
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
