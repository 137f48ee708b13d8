/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.model.LatLng (Play Services is not
 * served by Maven Central): a point given by latitude and longitude in degrees. Only the members
 * the app calls.
 */
package com.google.android.gms.maps.model;

/**
 * Unlike Google Maps' LatLng: no latitude clamping, longitude wrapping or value equality.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
