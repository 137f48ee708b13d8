/*
 * Holds one LatLng reference; it is reachable both as a public field and through
 * getmCurrentLocationLatLng, with no copy made.
 */
package com.dratara.car.cargpsactivityfreetrial.event.localbusiness;

import com.google.android.gms.maps.model.LatLng;

public class LocalBusinessGetLocationEvent {
    public LatLng mCurrentLocationLatLng;

    public LocalBusinessGetLocationEvent(LatLng currentLocationLatLng) {
        this.mCurrentLocationLatLng = currentLocationLatLng;
    }

    public LatLng getmCurrentLocationLatLng() {
        return mCurrentLocationLatLng;
    }
}
