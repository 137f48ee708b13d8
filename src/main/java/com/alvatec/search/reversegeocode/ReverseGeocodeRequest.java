package com.alvatec.search.reversegeocode;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.MapLocation;

/**
 * Looks up the address of a point; the com.alvatec.map.geocode request under this package's
 * names.
 */
public class ReverseGeocodeRequest extends com.alvatec.map.geocode.ReverseGeocodeRequest
{
	/**
	 * The listener is kept here with its own type, because the superclass only holds an
	 * NBIListener. Overriding onReverseGeocode means the superclass cast is never reached.
	 */
	private final ReverseGeocodeListener listener;

	/**
	 * @param extended not used by the lookup, which always asks for the full address
	 */
	public ReverseGeocodeRequest(NBIContext context, double latitude, double longitude, boolean extended,
			ReverseGeocodeListener listener)
	{
		// The extended flag is dropped here too, just as the superclass does.
		super(context, latitude, longitude, listener);
		this.listener = listener;
	}

	@Override
	protected void onReverseGeocode(MapLocation location)
	{
		listener.onReverseGeocode(new ReverseGeocodeInformation(location), this);
	}
}
