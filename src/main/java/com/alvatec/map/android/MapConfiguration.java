package com.alvatec.map.android;

import com.alvatec.common.NBIContext;
import com.alvatec.location.Location;
import com.alvatec.map.data.Coordinates;

/**
 * Start settings of a map view: the context, the centre, the zoom level and whether only 256 pixel
 * tiles are used.
 */
public class MapConfiguration
{
	/**
	 * Used until setZoom is called.
	 */
	private static final int DEFAULT_ZOOM = 15;

	private final NBIContext context;
	private Coordinates center;
	private int zoom = DEFAULT_ZOOM;
	private boolean force256;

	private MapConfiguration(NBIContext context, Coordinates center)
	{
		this.context = context;
		this.center = center;
	}

	/**
	 * A configuration centred on the location; null without a context or a location.
	 */
	public static MapConfiguration defaultConfigurationFromLocation(NBIContext context, Location location)
	{
		// Null is returned rather than thrown, so callers must check it.
		if (context == null || location == null)
			return null;
		// Only the position is taken; heading, accuracy and the mask are dropped, and the mask is
		// not checked.
		return new MapConfiguration(context, new Coordinates(location.getLatitude(), location.getLongitude()));
	}

	public NBIContext getNBIContext()
	{
		return context;
	}

	public Coordinates getCenter()
	{
		return center;
	}

	public int getZoom()
	{
		return zoom;
	}

	public void setZoom(int zoom)
	{
		this.zoom = zoom;
	}

	public boolean isForce256()
	{
		return force256;
	}

	public void setForce256(boolean force256)
	{
		this.force256 = force256;
	}

	/**
	 * Whether tiles kept from the previous view are reused only where the old and new tiles
	 * match one to one, as they do with 256 pixel tiles.
	 */
	public boolean limitMerges()
	{
		// The same flag as isForce256: merges are limited exactly when only 256 pixel tiles are
		// used.
		return force256;
	}
}
