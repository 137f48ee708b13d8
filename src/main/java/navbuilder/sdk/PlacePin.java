/*
 * Pin whose base holds a Place built from a Place2; the Place2 itself stays in a package-visible
 * field.
 */
package navbuilder.sdk;

import com.alvatec.map.android.Pin;
import com.alvatec.map.data.Place;

public final class PlacePin extends Pin {
	Place2 place2;
	
	public PlacePin(int key, Place2 place2) {
		super(key, new Place(place2));
		this.place2 = place2;
	}
}
