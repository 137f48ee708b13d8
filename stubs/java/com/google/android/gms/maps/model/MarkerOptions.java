/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.model.MarkerOptions: what a marker is
 * made from. Only its position, the one option the app sets.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
