/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.CameraUpdate: a camera move, either to
 * a point at a zoom level or to the view that fits a rectangle. GoogleMap applies it to its size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;
    /** Pixels across the whole world at zoom 0. */
    private static final int WORLD_SIZE = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0);
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this(null, 0, bounds, padding);
    }

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move on a map of the given size in pixels. For bounds: the centre of
     * the rectangle, at the largest zoom at which it fits inside the padding (Web Mercator).
     */
    CameraPosition apply(int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, clamp(zoom));
        }
        int w = width - 2 * padding;
        int h = height - 2 * padding;
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("the map has no room for the bounds: " + width + "x" + height);
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double x = (ne.longitude - sw.longitude) / 360;
        double y = (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI);
        double scale = Math.min(w / x, h / y) / WORLD_SIZE;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        return new CameraPosition(centre, clamp((float) (Math.log(scale) / Math.log(2))));
    }

    private static double mercator(double latitude) {
        double r = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + r / 2));
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
