/*
 * TileCache over the "nbitilecache" ImageCache from TileDatabaseManager. open must run before the
 * other methods, because cache stays null until then. reset clears, closes and reopens the cache,
 * then applies the last capacity again, which is 200 unless set.
 */
package navbuilder.sdk;

import android.content.Context;

public final class TileCacheAdapter implements TileCache {
	private int capacity = 200;
	
	private TileDatabaseManager cacheManager;
	
	private ImageCache cache;
	
	public TileCacheAdapter(Context appContext)	{
		cacheManager = TileDatabaseManager.getInstance(appContext);
	}
	
	@Override public final void setCapacity(final int newCapacity) throws SdkException2
	{
		// Kept so that reset can restore it.
		capacity = newCapacity;
		cache.evict(newCapacity);
	}
	
	@Override public final void close() throws SdkException2
	{
		cache.close();
	}
	
	@Override public final byte[] getTile(final String key) throws SdkException2
	{
		return cache.getBytes(key);
	}
	
	@Override public final void open() throws SdkException2 
	{
		cache = (ImageCache)cacheManager.getSource("nbitilecache", 
				true);
	}
	
	@Override public final void putTile(final String key, final byte[] bytes) 
	throws SdkException2 {
		cache.put(key, bytes);
	}

	@Override
	public final void reset() throws SdkException2 {
		cache.clear();
		close();
		open();
		setCapacity(capacity);
	}	
}
