package navbuilder.sdk;

/**
 * Cache entry holding a named block of bytes.
 */
public final class NamedByteBlob extends CacheEntry {

  /**
   * The name becomes the cache key and the array is stored as given.
   */
  public NamedByteBlob(String name, byte[] data) {
    super();
    this.key = name;
    this.data = data;
  }

}
