/*
 * Record store extended with image bytes read and written by string key, plus eviction by number.
 */
package navbuilder.sdk;

public interface ImageCache extends RecordStore
{

    public abstract byte[] getBytes(String s);

    public abstract void evict(int i);

    public abstract void put(String s, byte abyte0[])
        throws ServiceException;
}
