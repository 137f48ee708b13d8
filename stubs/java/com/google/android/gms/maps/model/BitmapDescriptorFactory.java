/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.model.BitmapDescriptorFactory. Only
 * fromResource, the one member the app calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
