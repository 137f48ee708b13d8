/*
 * Holds a byte array with a one-byte format tag, an int capacity and an active flag; a new payload
 * starts with the shared empty array, format 1, capacity 10 and active true.
 */
package navbuilder.sdk;

public class BinaryPayload extends BaseBuffer
{

    private final static byte[] EMPTY_BYTES = new byte[0];
    private int capacity = 10;
    private byte[] data;
    private byte format;
    private boolean active;

    public BinaryPayload()
    {
        format = 1;
        data = EMPTY_BYTES;
        active = true;
    }

    public final void setCapacity(int capacity)
    {
        this.capacity = capacity;
    }

    public final int getCapacity()
    {
        return capacity;
    }

    public final byte getFormat()
    {
        return format;
    }

    public final void setFormat(byte format)
    {
        this.format = format;
    }

    public final byte[] getData()
    {
        return data;
    }

    public final boolean isActive()
    {
        return active;
    }

    public final void setData(byte[] data)
    {
        // Keeps the caller's array reference, so later writes to that array show through getData.
        this.data = data;
    }

}
