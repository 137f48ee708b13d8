/*
 * Serves reads from an in-memory block: each call copies from the current block and refills it
 * through the parent's readInner only once the block is used up, so one underlying read can
 * satisfy many small requests.
 */
package navbuilder.sdk;

public final class BufferedInput extends ChunkReader
{
    private byte[] buffer;
    private int available;
    private int position;

    /**
     * Copies at most destLen bytes and never more than the block still holds, so a caller may get
     * fewer bytes than it asked for and must call again for the rest.
     */
    private int readBuffered(byte[] dest, int destPos, int destLen) throws SdkException
    {
        while(available <= 0)
        {
            if(available > 0)
            {
                throw new IllegalStateException("fill requires empty buffer");
            }
            available = super.readInner(buffer, 0, buffer.length);
            position = 0;
        }
        int count = Math.min(available, destLen);
        System.arraycopy(buffer, position, dest, destPos, count);
        available -= count;
        position += count;
        return count;
    }

    @Override
    protected final int readInner(byte[] samp, int start, int length) throws SdkException
    {
        return readBuffered(samp, start, length);
    }

    public BufferedInput(BinaryReader input, int bufferSize)
    {
        super(input);
        buffer = new byte[bufferSize];
        available = 0;
        position = 0;
    }

    @Override
    public final void close()
    {
        buffer = null;
        super.close();
    }
}
