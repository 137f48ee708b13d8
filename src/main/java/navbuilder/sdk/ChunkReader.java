package navbuilder.sdk;

/**
 * A BinaryReader that reads through another one; subclasses hook readInner to filter or limit
 * the chunks read.
 */
public abstract class ChunkReader extends BinaryReader
{
	private BinaryReader source;

	protected ChunkReader(BinaryReader source)
	{
		this.source = source;
	}

	@Override
	protected int readInto(byte[] dst, int offset, int length) throws SdkException
	{
		// Every read goes through readInner, so a single override filters or limits all reads.
		return readInner(dst, offset, length);
	}

	/**
	 * Reads from the wrapped reader; its end of input throws EofException.
	 */
	protected int readInner(byte[] dst, int offset, int length) throws SdkException
	{
		return source.read(dst, offset, length);
	}

	@Override
	public void close()
	{
		// Closing this reader closes the wrapped reader too.
		source.close();
	}
}
