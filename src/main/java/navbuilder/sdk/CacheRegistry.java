package navbuilder.sdk;

import android.content.Context;

import java.util.Hashtable;

/**
 * Tile caches registered per application; TileCacheRouter prefers a registered one over its
 * default cache.
 */
final class CacheRegistry
{
	/**
	 * Hashtable rejects null values, so register removes the entry for a null cache.
	 */
	private static final Hashtable caches = new Hashtable();

	private CacheRegistry()
	{
	}

	static void register(Context context, TileCache cache)
	{
		if (cache == null) {
			// Keyed by the application context, so every context of the same application finds the
			// same cache.
			caches.remove(context.getApplicationContext());
		} else {
			caches.put(context.getApplicationContext(), cache);
		}
	}

	/**
	 * The cache registered for the context's application, or null.
	 */
	static TileCache getCache(Context context)
	{
		return (TileCache) caches.get(context.getApplicationContext());
	}
}
