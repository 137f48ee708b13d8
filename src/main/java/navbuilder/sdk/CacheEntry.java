package navbuilder.sdk;

/**
 * Base for a cached record: a string key plus a raw byte payload that subclasses fill in.
 */
public abstract class CacheEntry {
    protected String key;
    protected byte[] data;

    protected CacheEntry() {
        super();
    }

    /**
     * Gets the record key.
     *
     * @return The record key.
     */
    public final String getKey() {
        return key;
    }

    /**
     * Gets the record data.
     *
     * @return The record data.
     */
    public final byte[] getData() {
        // Returns the stored array itself, so changes made by the caller change the entry.
        return data;
    }
}
