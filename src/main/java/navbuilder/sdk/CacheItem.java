package navbuilder.sdk;

/**
 * A cache entry whose value is the raw bytes read from a persistent store.
 */
final class CacheItem extends CacheEntry {
    CacheItem(String key, byte[] value) {
        super(key, value);
    }
}
