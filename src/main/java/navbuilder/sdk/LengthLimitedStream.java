/*
 * Caps reads from an underlying reader at a fixed byte count and reports how much of it has been
 * consumed.
 */
package navbuilder.sdk;

public final class LengthLimitedStream extends ChunkReader
{
    private int totalLength;
    private int remaining;
    
    public LengthLimitedStream(final BinaryReader binaryReader, final int totalLength) {
        super(binaryReader);
        if (totalLength < 0) {
            throw new IllegalArgumentException("negative length");
        }
        this.remaining = totalLength;
        this.totalLength = totalLength;
    }
    
    @Override
    protected final int readInner(final byte[] b, final int off, final int len) throws SdkException {
        // Once the count is used up, reads throw rather than return short; a zero-length stream
        // throws on its first read.
        if (this.remaining == 0) {
            throw new EofException();
        }
        // Asks for no more than is left: with 10 bytes total, reads of 8 and then 8 return at most
        // 8 and then at most 2.
        final int r = super.readInner(b, off, (this.remaining < len) ? this.remaining : len);
        this.remaining -= r;
        if (this.remaining < 0) {
            throw new IllegalStateException("negative number of bytes left");
        }
        return r;
    }
    
    public final float getProgress() {
        // Example: 200 total with 50 left gives 0.75. A zero-length stream gives 0/0, which is
        // NaN.
        return (this.totalLength - this.remaining) / (float)this.totalLength;
    }
    
    public final int length() {
        return this.totalLength;
    }
}
