package navbuilder.sdk;

import java.util.Iterator;

/**
 * Memory level of the cache: holds at most capacity entries and drops the least recently used
 * one to make room. Expired entries are never returned.
 */
final class MemoryCache implements RouteListener2 {
    private final CacheMap entries;

    private final int capacity;

    MemoryCache(CacheMap entries, int capacity) {
        this.entries = entries;
        this.capacity = capacity;
    }

    @Override
    public final CacheEntry findResult(String key) {
        CacheEntry entry = (CacheEntry) entries.get(key);
        // An expired entry is removed on lookup and reported as a miss.
        if (entry != null && entry.isExpired(System.currentTimeMillis())) {
            entries.remove(key);
            entry = null;
        }
        return entry;
    }

    @Override
    public final void onResult(CacheEntry entry) {
        entries.put(entry.key, entry);
        // This removes the first key in iteration order, one at a time, until capacity is met.
        // With a capacity of 0, even the new entry is dropped.
        while (entries.size() > capacity) {
            Iterator eldest = entries.keySet().iterator();
            eldest.next();
            eldest.remove();
        }
    }

    /**
     * Drops every entry.
     */
    @Override
    public final void onStart() {
        entries.clear();
    }

    /**
     * Drops the expired entries.
     */
    @Override
    public final void onComplete() {
        long now = System.currentTimeMillis();
        // Entries are removed through the iterator, not the map, while iterating.
        for (Iterator it = entries.values().iterator(); it.hasNext();) {
            if (((CacheEntry) it.next()).isExpired(now)) {
                it.remove();
            }
        }
    }
}
