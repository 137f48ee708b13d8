package navbuilder.sdk;

import com.navbuilder.nb.StateListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keeps the map tile sources and the map token in memory and persists them as one record per key
 * in the "map-info" store.
 */
public final class MapInfoStore implements StateListener
{
	private final static String MAP_INFORMATION_STORE = "map-info";

	private final static String BASE_MAP_SOURCE = "ms";

	private final static String SATELLITE_SOURCE = "ss";

	private final static String HYBRID_SOURCE = "hs";

	private final static String TRAFFIC_SOURCE = "ts";

	private final static String ROUTE_SOURCE = "rs";

	private final static String MAP_AUTH_TOKEN = "at";

	private MapUrl baseMapSource;

	private MapUrl satelliteSource;

	private MapUrl hybridSource;

	private MapUrl trafficSource;

	private MapUrl routeSource;

	private String mapToken;

	private static MapInfoStore instance;

	private Logger log;

	/**
	 * The store is read once, when the singleton is built; later changes stay in memory until
	 * save.
	 */
	private MapInfoStore()
	{
		this.mapToken = "";
		this.log = ErrorReporter.getLogger(256L);
		this.load();
	}

	/**
	 * Read a map tile source information from its store. At the current
	 * position, the stream should contain the following information:
	 * <ul>
	 * <li>maptile type (string)
	 * <li>url (string)
	 * <li>copyright notice (string)
	 * <li>display name (string)
	 * <li>unified cache flag (boolean)
	 * <li>min zoom (int)
	 * <li>max zoom (int)
	 * <li>maptile size (int)
	 * <li>map image label (string)
	 * <li>inner id (string)
	 * <li>color style set value (int)
	 * <li>mime type (string)
	 * </ul>
	 * On a read error the whole store is deleted.
	 * 
	 * @param in
	 *            the data stream to read from.
	 * @return a MapUrl object deserialized from the stream, or null on error.
	 */
	private MapUrl readSource(DataInputStream in)
	{
		// Fields must be read in exactly the order writeSource writes them after its key; any
		// change to one side must be mirrored in the other.
		MapUrl source = null;
		try
		{
			String type = in.readUTF();
			String url = in.readUTF();
			String copyrightNoticeLabel = in.readUTF();
			String displayName = in.readUTF();
			boolean unifiedCache = in.readBoolean();
			int zoomMin = in.readInt();
			int zoomMax = in.readInt();
			int size = in.readInt();
			String mapImageLabel = in.readUTF();
			String innerid = in.readUTF();
			int colorStyleSet = in.readInt();
			String mime = in.readUTF();

			source = new MapUrl(type, url,
									mime, copyrightNoticeLabel,
									displayName, unifiedCache, zoomMin,
									zoomMax, colorStyleSet, innerid, mapImageLabel, size);
		}
		catch (IOException e)
		{
			this.log
					.severe("IOException when parsing map source information from store");
			this.log.severe2(e);
			// A corrupt record deletes the whole store, so every source is lost on the next start,
			// not just this one.
			RecordStore2.deleteStore(MAP_INFORMATION_STORE);
		}
		return source;
	}

	/**
	 * Write the MapUrl object to a byte array. The key is added as a
	 * UTF string to help identifying different MapUrl objects
	 * deserialized from a single store. After the key, the
	 * following information will be stored:
	 * <ul>
	 * <li>maptile type (string)
	 * <li>url (string)
	 * <li>copyright notice (string)
	 * <li>display name (string)
	 * <li>unified cache flag (boolean)
	 * <li>min zoom (int)
	 * <li>max zoom (int)
	 * <li>maptile size (int)
	 * <li>map image label (string)
	 * <li>inner id (string)
	 * <li>color style set value (int)
	 * <li>mime type (string)
	 * </ul>
	 * 
	 * @param key
	 *            the map tile source type used as an identifier of the map tile
	 *            source that will be serialized.
	 * @param src
	 *            the map tile source object to be serialized.
	 */
	private byte[] writeSource(String key, MapUrl src)
	{
		// Returns null for a null source or on a write error, so save skips that record.
		byte[] buffer = null;
		if (src != null)
		{
			ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bufferStream);

			//the try block puts stuff in buffer from this right here
			try
			{
				out.writeUTF(key);
				out.writeUTF(src.getType());
				out.writeUTF(src.getUrl());
				out.writeUTF(src.getVariant());
				out.writeUTF(src.getProjection());
				out.writeBoolean(src.isInternalSource());
				out.writeInt(src.getMinZoom());
				out.writeInt(src.getMaxZoom());
				out.writeInt(src.getTileSize());
				out.writeUTF(src.getMapImageLabel());
				out.writeUTF(src.getInnerId());
				out.writeInt(src.getCacheId());
				out.writeUTF(src.getTemplate());
				buffer = bufferStream.toByteArray();
			}

			//On an I/O error, print to log and continue
			catch (IOException e)
			{
				this.log.severe2(e);
			}
			finally
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
					this.log.debug(e);
				}
			}
		}
		return buffer;
	}

	/**
	 * Load tile source status from the data store
	 */
	private void load()
	{
		RecordStore2 rms = null;
		try
		{
			rms = RecordStore2.openStore(MAP_INFORMATION_STORE, false);
			ZoomRange records = rms.enumerateRecords(null);
			while (true)
			{
				// Each record begins with a UTF key that picks the field to fill; records with an
				// unknown key are skipped.
				if (records.isEnabled())
				{
					byte[] buffer = rms.getRecord(records.getMinimum());
					DataInputStream is = new DataInputStream(
							new ByteArrayInputStream(buffer));
					try
					{
						String key = is.readUTF();
						if (MAP_AUTH_TOKEN.equals(key))
						{
							this.mapToken = is.readUTF();
						}
						else if (BASE_MAP_SOURCE.equals(key))
						{
							this.baseMapSource = this.readSource(is);
						}
						else if (SATELLITE_SOURCE.equals(key))
						{
							this.satelliteSource = this.readSource(is);
						}
						else if (HYBRID_SOURCE.equals(key))
						{
							this.hybridSource = this.readSource(is);
						}
						else if (TRAFFIC_SOURCE.equals(key))
						{
							this.trafficSource = this.readSource(is);
						}
						else if (ROUTE_SOURCE.equals(key))
						{
							this.routeSource = this.readSource(is);
						}						
					}
					catch (IOException e)
					{
						this.log.severe2(e);
					}
					finally
					{
						try
						{
							is.close();
						}
						catch (Exception e)
						{
							this.log.debug(e);
						}
					}
				}
				else
				{
					break;
				}
			}
		}
		//print exception text to the log if an exception is caught
		catch (SdkException2 e)
		{
			this.log
					.info("Exception thrown when parsing map-info store");
		}
		finally
		{
			//Ensure that the record store being modified is closed.
			if (rms != null)
			{
				try
				{
					rms.close();
				}
				catch (Exception e)
				{
					this.log.debug(e);
				}
			}
		}
	}

	/**
	 * Registers the new instance for state changes so reset and shutdown reach it; after shutdown
	 * clears instance, the next call rebuilds it from the store.
	 */
	public final synchronized static MapInfoStore getInstance()
	{
		if (instance == null)
		{
			instance = new MapInfoStore();						
			NbInternal.getInstance().addListener(instance);
		}

		return instance;
	}

	/**
	 * Write the user authentication token to a byte array.
	 */
	private byte[] writeToken()
	{
		ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bufferStream);
		byte[] buffer = null;
		try
		{
			out.writeUTF(MAP_AUTH_TOKEN);
			out.writeUTF(this.mapToken);
			buffer = bufferStream.toByteArray();
		}
		catch (IOException e)
		{
			this.log.severe2(e);
		}
		finally
		{
			try
			{
				out.close();
			}
			catch (Exception e)
			{
				this.log.debug(e);
			}
		}
		return buffer;

	}

	/**
	 * The store is deleted and rewritten in full on each save, so any record not written here is
	 * gone afterwards.
	 */
	public final void save()
	{
		RecordStore2 rms = null;
		try
		{
			RecordStore2.deleteStore(MAP_INFORMATION_STORE);
			// After a reset the token is null, and this check decides whether the store is
			// reopened.
			if (this.routeSource != null || this.baseMapSource != null
					|| this.hybridSource != null
					|| this.satelliteSource != null
					|| this.trafficSource != null
					|| this.mapToken != null)
			{
				rms = RecordStore2.openStore(MAP_INFORMATION_STORE,
						true);

				// Persist all current information; there is no token record while there is no token.
				byte[] bytes = this.mapToken != null ? writeToken() : null;
				if (bytes != null)
				{
					rms.addRecord(bytes, 0, bytes.length);
				}

				bytes = this.writeSource(BASE_MAP_SOURCE,
						this.baseMapSource);
				if (bytes != null)
				{
					rms.addRecord(bytes, 0, bytes.length);
				}
				bytes = this.writeSource(SATELLITE_SOURCE,
						this.satelliteSource);
				if (bytes != null)
				{
					rms.addRecord(bytes, 0, bytes.length);
				}
				bytes = this.writeSource(HYBRID_SOURCE,
						this.hybridSource);
				if (bytes != null)
				{
					rms.addRecord(bytes, 0, bytes.length);
				}
				
				// Unlike the sources above, traffic and route are null-checked here and the byte
				// array is used without a null check.
				if (this.trafficSource != null)
				{
					bytes = this.writeSource(TRAFFIC_SOURCE,
							this.trafficSource);
					rms.addRecord(bytes, 0, bytes.length);
				}
				
				if (this.routeSource != null)
				{
					bytes = this.writeSource(ROUTE_SOURCE,
							this.routeSource);
					rms.addRecord(bytes, 0, bytes.length);
				}
			}
		}
		//If an exception is caught, print it to the log file.
		catch (SdkException2 e)
		{
			this.log
					.info("Exception thrown when saving map-info store");
		}
		finally
		{
			//Ensure that the record store being written to is closed.
			if (rms != null)
			{
				try
				{
					rms.close();
				}
				catch (Exception e)
				{
					this.log.debug(e);
				}
			}
		}
	}

	@Override
	public final void onStateChange(short state)
	{
		// state 2: reset, clear everything and delete the store
		if (state == 2)
		{
			this.routeSource = null;
			this.baseMapSource = null;
			this.hybridSource = null;
			this.satelliteSource = null;
			this.trafficSource = null;
			this.mapToken = null;
			try
			{
				RecordStore2.deleteStore(MAP_INFORMATION_STORE);
			}			
			catch (SdkException2 e)
			{
				this.log
						.info("Exception when deleting map information store");
			}
		
		}
		// state 1: shutdown, persist and drop the instance
		else if (state == 1)
		{
			// Saves before clearing instance so the next getInstance reloads what was written.
			this.save();
			instance = null;
		}
	}

	/**
	 * Set the user authentication token.
	 * 
	 * @param token
	 *            the user authentication token to set.
	 */
	public final void setMapToken(String token)
	{
		this.log.info("Update map token");
		this.mapToken = token;
	}

	public final MapUrl getSource(String key)
	{
		MapUrl ret = null;
		// The key must be one of the five type names; anything else logs a warning and returns
		// null.
		if (key.equals("base_map"))
		{
			ret = this.baseMapSource;
		}
		else if (key.equals("satellite"))
		{
			ret = this.satelliteSource;
		}
		else if (key.equals("hybrid"))
		{
			ret = this.hybridSource;
		}
		else if (key.equals("traffic"))
		{
			ret = this.trafficSource;
		}
		else if (key.equals("route"))
		{
			ret = this.routeSource;
		}
		else
		{
			this.log
					.warning("Unknown map tile source type: " + key);
		}
		return ret;
	}

	/**
	 * Get the user authentication token.
	 * 
	 * @return the user authentication token.
	 */
	public final String getMapToken()
	{
		return this.mapToken;
	}

	public final void setSource(MapUrl source)
	{
		// The source is filed by its own type; an unknown type is logged and dropped.
		if (source.getType().equals("base_map"))
		{
			this.baseMapSource = source;
		}
		else if (source.getType().equals(
				"satellite"))
		{
			this.satelliteSource = source;
		}
		else if (source.getType().equals("hybrid"))
		{
			this.hybridSource = source;
		}
		else if (source.getType().equals("traffic"))
		{
			this.trafficSource = source;
		}
		else if (source.getType().equals("route"))
		{
			this.routeSource = source;
		}		
		else
		{
			this.log.warning("Unknown map tile source type: "
							+ source.getType());
		}
	}
}
