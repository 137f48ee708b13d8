package navbuilder.sdk;

import java.util.Vector;

/**
 * One geocode reply: the matched locations and the slice of all matches they are.
 */
public final class GeocodeResult implements GeocodeResults
{
	/**
	 * Starts empty so the count is 0 before setLocations; setLocations(null) makes getResultCount
	 * throw NullPointerException.
	 */
	private Vector locations = new Vector();
	private SliceInfo sliceInfo;

	public final void setLocations(Vector locations)
	{
		this.locations = locations;
	}

	public final void setSliceInfo(SliceInfo sliceInfo)
	{
		this.sliceInfo = sliceInfo;
	}

	public final SliceInfo getRange()
	{
		return sliceInfo;
	}

	@Override
	public final int getResultCount()
	{
		return locations.size();
	}
}
