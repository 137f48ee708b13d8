package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A map tile of a layer's image: its column, row, zoom and size in pixels, and the result each
 * layer got for it. As a {@link Tile} its position is in pixels and it is ready once a layer
 * got a result for it. The static methods pack positions for requests.
 */
public final class LocationUtil implements Tile
{
	/** Degrees per fixed-point unit of a packed coordinate (180/2^25). */
	private static final double UNIT = 180.0 / (1 << 25);

	private final int tileX;
	private final int tileY;
	private final int zoom;
	private final int tileSize;
	/** Load priority; all tiles of the image load alike. */
	private final int priority = 0;
	private final Hashtable<TileLayer, RequestResult> layerTiles = new Hashtable<TileLayer, RequestResult>();
	private boolean merged;

	private LocationUtil(int tileX, int tileY, int zoom, int tileSize)
	{
		this.tileX = tileX;
		this.tileY = tileY;
		this.zoom = zoom;
		this.tileSize = tileSize;
	}

	/**
	 * Makes the tile at a column and row of a zoom level.
	 */
	public static LocationUtil forTile(int x, int y, int zoom, int tileSize)
	{
		return new LocationUtil(x, y, zoom, tileSize);
	}

	/**
	 * Makes the key of a tile, as {@link #getKey()} gives it, e.g. "3$5$12$256".
	 */
	public static String makeKey(int x, int y, int zoom, int tileSize)
	{
		// The parts are joined with "$", so tiles that differ in column, row, zoom or size never
		// share a key.
		return x + "$" + y + "$" + zoom + "$" + tileSize;
	}

	@Override
	public final String getKey()
	{
		return makeKey(tileX, tileY, zoom, tileSize);
	}

	public final int getTileX()
	{
		return tileX;
	}

	public final int getTileY()
	{
		return tileY;
	}

	/**
	 * Same as getDrawX.
	 */
	@Override
	public final int getX()
	{
		return getDrawX();
	}

	/**
	 * Same as getDrawY.
	 */
	@Override
	public final int getY()
	{
		return getDrawY();
	}

	public final int getZoom()
	{
		return zoom;
	}

	/**
	 * Same as getZoom.
	 */
	public final int getTileZoom()
	{
		return zoom;
	}

	public final int getTileSize()
	{
		return tileSize;
	}

	/**
	 * Same as getTileSize.
	 */
	@Override
	public final int getSize()
	{
		return tileSize;
	}

	/**
	 * @return The left edge of the tile in map pixels at its zoom.
	 */
	public final int getDrawX()
	{
		// For example, column 3 of 256 pixel tiles starts at pixel 768.
		return tileX * tileSize;
	}

	/**
	 * @return The top edge of the tile in map pixels at its zoom.
	 */
	public final int getDrawY()
	{
		return tileY * tileSize;
	}

	public final int getPriority()
	{
		return priority;
	}

	/**
	 * Keeps the result a layer got for this tile; null forgets it.
	 */
	public final synchronized void setLayerTile(TileLayer layer, RequestResult result)
	{
		if (result == null)
		{
			layerTiles.remove(layer);
		}
		else
		{
			layerTiles.put(layer, result);
		}
	}

	/**
	 * @return The result the layer got for this tile, or null.
	 */
	public final synchronized RequestResult getLayerTile(TileLayer layer)
	{
		return layerTiles.get(layer);
	}

	/**
	 * A tile is ready once a layer got a result for it.
	 */
	@Override
	public final synchronized boolean isReady()
	{
		return !layerTiles.isEmpty();
	}

	/**
	 * Takes over the layer results of a ready tile with the same key.
	 */
	@Override
	public final synchronized void mergeFrom(Tile source)
	{
		// Merging a tile into itself does nothing; the other tile's lock is held while its results
		// are copied.
		if (source instanceof LocationUtil && source != this)
		{
			LocationUtil other = (LocationUtil) source;
			synchronized (other)
			{
				// The other tile's result replaces this tile's for the same layer; layers only
				// this tile has keep theirs.
				layerTiles.putAll(other.layerTiles);
			}
			// The flag stays set until finish or setMerged clears it, so needsFinish reports the
			// takeover.
			merged = true;
		}
	}

	@Override
	public final synchronized void setMerged(boolean merged)
	{
		this.merged = merged;
	}

	/**
	 * A merged tile needs finishing: its taken-over content becomes its own.
	 */
	@Override
	public final synchronized boolean needsFinish()
	{
		return merged;
	}

	@Override
	public final synchronized void finish()
	{
		merged = false;
	}

	/**
	 * Same as setLayerTile, for a POI layer.
	 */
	public final void attachTile(PoiTileLayer layer, RequestResult result)
	{
		setLayerTile(layer, result);
	}

	/**
	 * Same as setLayerTile, for the route layer.
	 */
	public final void deliver(RouteOverlay layer, RequestResult result)
	{
		setLayerTile(layer, result);
	}

	/**
	 * Turns an accuracy in meters into a dilution of precision, about 5 m each, 0 to 255.
	 */
	public static int encodeAccuracy(int accuracy)
	{
		// Adding 2 before the integer division rounds close to half: 7 m gives 1, 8 m gives 2,
		// 1273 m or more gives 255, and negative accuracies give 0.
		return Math.max(0, Math.min(255, (accuracy + 2) / 5));
	}

	/**
	 * Checks that a position can be sent: latitude -90 to 90 and longitude -180 to 180.
	 * @return The position.
	 * @throws NBException 2000 for a position out of range.
	 */
	public static CellGroup toGeoLocation(CellGroup position) throws NBException
	{
		if (position.getLatitude() < -90.0 || position.getLatitude() > 90.0
			|| position.getLongitude() < -180.0 || position.getLongitude() > 180.0)
		{
			// The bounds are inclusive, so exactly 90 or -180 is accepted.
			throw new NBException(2000);
		}
		return position;
	}

	/**
	 * Makes the "gps" element of a GPS position; its "packed" attachment holds, big-endian:
	 * the time (4 bytes), latitude and longitude (4 bytes each, 180/2^25 degree units),
	 * altitude in meters (4 bytes), heading in degrees and speed in cm/s (2 bytes each),
	 * the dilution of precision (1 byte) and the mask of valid values (4 bytes).
	 */
	public static XmlNode toXml(CellGroup position)
	{
		XmlNode gps = new DataNode("gps");
		// 25 bytes: 4 + 4 + 4 + 4 + 2 + 2 + 1 + 4.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(25);
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			out.writeInt(position.time);
			// Degrees over 180/2^25, rounded: 45 degrees is 8388608, and 180 degrees is 33554432,
			// which still fits an int.
			out.writeInt((int) Math.round(position.getLatitude() / UNIT));
			out.writeInt((int) Math.round(position.getLongitude() / UNIT));
			out.writeInt(position.altitude);
			// The heading is rounded before the modulo, so 359.6 rounds to 360 and is written as
			// 0.
			out.writeShort((int) Math.round(position.heading) % 360);
			// Meters per second times 100 is cm/s, capped at 65535 to fit two bytes: 12.5 gives
			// 1250.
			out.writeShort((int) Math.min(65535, Math.round(position.getSpeed() * 100)));
			out.writeByte(encodeAccuracy(position.accuracy));
			out.writeInt(position.valid);
		}
		catch (IOException e)
		{
			// writing to memory does not fail
		}
		// The attachment holds whatever was written; ByteArrayOutputStream never fails, so it is
		// always the full 25 bytes.
		gps.putAttachment("packed", bytes.toByteArray());
		return gps;
	}

	/**
	 * Same as toXml.
	 */
	public static XmlNode cellGroupToXml(CellGroup position)
	{
		return toXml(position);
	}
}
