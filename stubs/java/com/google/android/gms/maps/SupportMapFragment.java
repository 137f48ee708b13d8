/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.SupportMapFragment: a support-v4
 * Fragment whose view is the surface of a GoogleMap stand-in (no tiles are drawn). Only getMap,
 * the one member the app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(getActivity());
        map = new GoogleMap(surface);
        return surface;
    }

    /** The map, or null while the fragment has no view yet. */
    public GoogleMap getMap() {
        return map;
    }
}
