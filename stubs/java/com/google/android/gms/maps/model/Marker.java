/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.model.Marker: a marker on a map stand-in,
 * with its position and icon. showInfoWindow asks the map to show the marker's info window. Only the
 * members the app calls.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
