package navbuilder.sdk;

/**
 * Persistent tile cache. Uses {TileCache} for storage<BR>
 */
public final class PersistentTileCache implements RouteListener2 {
  private Logger log = ErrorReporter.getLogger(67108864L);
  private TileCache tileStore;

  /**
   * Constructor
   * 
   * @param store TileCache
   * @param capacity capacity
   */
  public PersistentTileCache(TileCache store, int capacity) {
    // The store is opened and sized as soon as this cache is created.
    tileStore = store;
    tileStore.open();
    tileStore.setCapacity(capacity);
  }

  /**
   * Resets the store
   */
  @Override
  public final void onStart() {
    // Resets the store at the start of each run.
    tileStore.reset();
  }

  /**
   * Closes the store
   */
  @Override
  public final void close() {
    tileStore.close();
  }

  /**
   * Not implemented
   */
  @Override
  public final void onComplete() {
  }

  /**
   * Adds tile to the store.
   * 
   * @param p cache item
   */
  @Override
  public final void onResult(CacheEntry p) {
    try {
      log.info("PersistentTileCache.put ");
      // The value must be a byte[]; store errors are logged and the tile is dropped.
      tileStore.putTile(p.key,(byte[])(p.value));
    } catch (SdkException2 e) {
      log.warning(e);
    }
  }

  /**
   * Finds tile in the store by key
   * 
   * @param key element key
   * @return element or null if not found
   */
  @Override
  public final CacheItem findResult(String key) {
    // Store errors are logged and treated as a miss, returning null.
    try {
      byte[] ba = tileStore.getTile(key);
      if (ba != null) {
        log.info("PersistentTileCache.get hit");
        return new CacheItem(key, ba);
      }
    } catch (SdkException2 e) {
      log.warning(e);
    }
    return null;
  }
}
