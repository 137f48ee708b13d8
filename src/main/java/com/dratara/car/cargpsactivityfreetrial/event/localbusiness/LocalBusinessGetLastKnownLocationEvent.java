/*
 * Wraps one LatLng from the constructor; the public field and getmCurrentLocationLatLng return the
 * same reference, including null if null was passed.
 */
package com.dratara.car.cargpsactivityfreetrial.event.localbusiness;

import com.google.android.gms.maps.model.LatLng;

public class LocalBusinessGetLastKnownLocationEvent {
    public LatLng mCurrentLocationLatLng;

    public LocalBusinessGetLastKnownLocationEvent(LatLng currentLocationLatLng) {
        this.mCurrentLocationLatLng = currentLocationLatLng;
    }

    public LatLng getmCurrentLocationLatLng() {
        return mCurrentLocationLatLng;
    }
}
