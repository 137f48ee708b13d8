package navbuilder.sdk;

/**
 * Persistent store of tile bytes by tile id. The static calls are the shared tile cache of the
 * running engine: the registry's two-level cache.
 */
public interface TileCache
{
    void open() throws SdkException2;

    void close() throws SdkException2;

    void setCapacity(int capacity) throws SdkException2;

    byte[] getTile(String tileId) throws SdkException2;

    void putTile(String tileId, byte[] data) throws SdkException2;

    void reset() throws SdkException2;

    private static CacheManager shared()
    {
        // The cache is looked up on every call, so it follows whichever device the engine holds at
        // that moment.
        return NbInternal.getInstance().getDevice().getCache();
    }

    /** Memory first, then the persistent level. */
    static Object get(String key)
    {
        return shared().get(key);
    }

    /** The persistent level only. */
    static Object getPersistent(String key)
    {
        return shared().getFromPersistent(key);
    }

    /** Cached in both levels without expiry. */
    static void put(String key, byte[] data)
    {
        // Expiry 0 means the entry never expires, and false keeps it in the memory level too.
        shared().put(key, data, 0, false);
    }

    /** Persisted without expiry; skipMemCache set keeps it out of the memory level. */
    static void putPersistent(String key, byte[] data, boolean skipMemCache)
    {
        // Expiry 0 here as well, so only skipMemCache differs from put.
        shared().put(key, data, 0, skipMemCache);
    }

    /** Kept in memory for expiryMS milliseconds and not persisted; 0 means no expiry, and persisted too. */
    static void putWithExpiry(String key, byte[] data, long expiryMS)
    {
        shared().put(key, data, expiryMS, false);
    }

    /** Empties the memory level, and the persistent level too when full is set. */
    static void clear(boolean full)
    {
        shared().clearCaches(full);
    }
}
