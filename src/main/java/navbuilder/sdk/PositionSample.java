/*
 * Acts as a location source of type 3 that reports zero for both coordinates and instead carries a
 * vector of items, which callers fill through getItems.
 */
package navbuilder.sdk;

import java.util.Vector;

public class PositionSample implements LatLonSource {
    
    private Vector items = new Vector(); 

    //
    // LatLonSource interface.
    //
    
    @Override
    public final short getType() {
        return 3;
    }

    @Override
    public final double getLatitude() {
        return 0;
    }

    @Override
    public final double getLongitude() {
        return 0;
    }
    
    //
    // Public interface.
    //
    
    public Vector getItems() {
        // Returns the sample's own vector, so elements a caller adds become part of this sample.
        return items;
    }
}
