/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.model.CameraPosition: where the map
 * camera looks (target) and how close (zoom). Only the members the app and the map stand-in use.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
