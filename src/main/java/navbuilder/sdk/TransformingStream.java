/*
 * Reads bytes through the parent, then passes the whole array to ChecksumUtil.transform and
 * returns that same array.
 */
package navbuilder.sdk;

final class TransformingStream extends ByteReader
{

    TransformingStream(BinaryReader binaryreader)
    {
        super(binaryreader);
    }

    @Override
    protected final byte[] readBytes(long l) throws SdkException
    {
        byte bytes[] = super.readBytes(l);
        ChecksumUtil.transform(bytes, bytes.length);
        return bytes;
    }
}
