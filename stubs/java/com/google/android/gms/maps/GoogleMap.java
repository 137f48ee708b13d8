/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.GoogleMap: a map that draws no tiles.
 * It keeps its markers, camera, map type and listeners, tells the camera listener about each move,
 * and shows a marker's info window (from the app's InfoWindowAdapter) on its surface. Only the
 * members the app calls.
 */
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** The map's surface (the SupportMapFragment's view); it holds the open info window. */
    private final ViewGroup surface;
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private int mapType = 1; // normal
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    /**
     * The click and long-click listeners are kept but never called here; the real map calls them
     * when the map is tapped.
     */
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    GoogleMap(ViewGroup surface) {
        this.surface = surface;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker and closes the info window. */
    public void clear() {
        markers.clear();
        surface.removeAllViews();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(surface.getWidth(), surface.getHeight());
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /** Nothing is drawn, so the animation ends at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * Called by Marker.showInfoWindow: one info window is open at a time, the adapter's window or
     * else its contents. Without an adapter view nothing is shown.
     */
    public void showInfoWindow(Marker marker) {
        surface.removeAllViews();
        if (infoWindowAdapter == null) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            surface.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
