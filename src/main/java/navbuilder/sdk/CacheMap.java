package navbuilder.sdk;

import java.util.LinkedHashMap;

/**
 * Cache entries by key, iterated from the least to the most recently used.
 */
final class CacheMap extends LinkedHashMap {
    CacheMap() {
        // true selects access order, so each get moves an entry to the most recent end.
        super(16, 0.75f, true);
    }
}
