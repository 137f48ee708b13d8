package com.alvatec.search.reversegeocode;

import com.alvatec.common.NBIListener;

/**
 * Receives the events of a reverse geocode and, before onRequestComplete, the address found.
 */
public interface ReverseGeocodeListener extends NBIListener
{
	/**
	 * The information and the request passed use this package's types, not
	 * com.alvatec.map.geocode's.
	 */
	void onReverseGeocode(ReverseGeocodeInformation information, ReverseGeocodeRequest request);
}
