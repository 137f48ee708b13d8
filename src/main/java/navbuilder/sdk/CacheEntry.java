package navbuilder.sdk;

/**
 * A cached record: a string key plus a raw byte payload that subclasses fill in. Entries of the
 * two-level cache also carry a value, their creation time, flags, an expiry in milliseconds
 * (0 = none) and whether the memory level is skipped.
 */
public class CacheEntry {
    protected String key;
    protected byte[] data;

    Object value;

    long timestamp;

    int flags;

    long expiry;

    boolean skipMemCache;

    protected CacheEntry() {
        super();
    }

    /**
     * A byte[] value is also the entry's data.
     */
    public CacheEntry(String key, Object value) {
        this.key = key;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
        if (value instanceof byte[]) {
            this.data = (byte[]) value;
        }
    }

    /**
     * An entry with an expiry is expired once that many milliseconds have passed since its
     * timestamp.
     */
    final boolean isExpired(long now) {
        return expiry > 0 && now - timestamp > expiry;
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
     * Gets the record description, which is its key.
     */
    public final String getDescription() {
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
