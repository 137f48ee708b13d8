package navbuilder.sdk;

/**
 * Persistent hash cache
 */
final class PersistentHashCache implements RouteListener2 {
    private Logger log = ErrorReporter.getLogger(67108864L);
    private String storeName;
    private ImageCache store;

    /**
     * Constructor
     *
     * @param capacity - size of persistent Store
     * @param persistentStore cache storage
     * @see RecordStore2
     * @see ImageCache
     */
    PersistentHashCache(int capacity, RecordStore2 persistentStore) {
        // The store name is kept so openStore can reopen the same store after onStart or close
        // drop it.
        storeName = persistentStore.getName();
        store = (ImageCache) persistentStore.getStore();
        // Trims the store to the given capacity before the first lookup.
        store.evict(capacity);
        if (SdkFlags.DEBUG) {
            log.info("Using Persistent HashCache");
        }
    }

    private void openStore() {
        if (store == null) {
            // Lazily reopens by name and creates the store if absent, so put and find work again
            // after onStart or close.
            store = (ImageCache) RecordStore2.open(storeName, true).getStore();
        }
    }

    /**
     * Clears and closes the persistent cache store
     */
    @Override
    public final void onStart() {
        // Clears the contents before closing, so a new run starts from an empty cache; the null
        // check makes repeated calls harmless.
        if (store != null) {
            store.clear();
            store.close();
            store = null;
        }
    }

    /**
     * Closes the persistent cache store
     */
    @Override
    public final void close() {
        if (store != null) {
            store.close();
            store = null;
        }
    }

    @Override
    public final void onComplete() {
    }

    /**
     * @param item key/value-data pair
     * @see RouteListener2#onResult
     */
    @Override
    public final void onResult(CacheEntry item) {
        try {
            log.info("DBCache.put ");
            openStore();
            // The value is cast to byte[]; an item holding any other type throws
            // ClassCastException, which is not caught here.
            store.put(item.key, (byte[]) item.value);
        } catch (SdkException2 e) {
            log.warning(e);
        }
    }

    /**
     * Find item in the persistent store by key
     *
     * @param key hash key
     * @see RouteListener2#findResult
     */
    @Override
    public final CacheItem findResult(String key) {
        // A store error is logged and reported as a miss, so callers only ever see a hit or null.
        try {
            openStore();
            byte[] raw = store.getBytes(key);
            if (raw != null) {
                log.info("DBCache.get hit");
                return new CacheItem(key, raw);
            }
        } catch (SdkException2 e) {
            log.warning(e);
        }
        return null;
    }
}
