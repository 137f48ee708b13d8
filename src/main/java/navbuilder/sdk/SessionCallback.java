package navbuilder.sdk;

import java.util.Hashtable;

/**
 * The vector map regions a route session has received, keyed by their "x,y,z" tile name. A region
 * received again replaces the older one.
 */
public class SessionCallback
{
	private Hashtable tiles = new Hashtable();

	public final void addRegion(RegionData region)
	{
		// Keyed by toString, so of two regions with the same tile name only the last one added is
		// kept.
		tiles.put(region.toString(), region);
	}

	public final Hashtable getTiles()
	{
		return tiles;
	}
}
