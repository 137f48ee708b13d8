/*
 * Declares a store of byte records addressed by int: add, read, write, delete, count, clear,
 * close, and a cursor opened with a TimedOrderable; all but clear and getRecordCount may throw
 * SdkException2.
 */
package navbuilder.sdk;

public interface RecordStore
{

    public abstract byte[] readRecord(int i)
        throws SdkException2;

    public abstract void deleteRecord(int i)
        throws SdkException2;

    public abstract ZoomRange openCursor(TimedOrderable ztimedorderable)
        throws SdkException2;

    public abstract void writeRecord(int i, byte abyte0[], int j, int k)
        throws SdkException2;

    public abstract void clear();

    public abstract void close()
        throws SdkException2;

    public abstract int addRecord(byte abyte0[])
        throws SdkException2;

    public abstract int getRecordCount();
}
