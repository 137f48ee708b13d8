package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A BinaryReader over an InputStream or a byte array.
 */
public final class DecodingStream extends BinaryReader
{
	private InputStream in;

	public DecodingStream(InputStream in)
	{
		this.in = in;
	}

	public DecodingStream(byte[] bytes)
	{
		// ByteArrayInputStream reads the array in place, so changes made to it before a read are
		// seen.
		this(new ByteArrayInputStream(bytes));
	}

	/**
	 * End of stream reads as zero bytes; an I/O failure throws NavException.
	 */
	@Override
	protected int readInto(byte[] dst, int offset, int length) throws SdkException
	{
		try
		{
			int n = in.read(dst, offset, length);
			// End of stream maps to 0, the same result as a read of length 0; callers cannot tell
			// the two apart.
			return n < 0 ? 0 : n;
		}
		catch (IOException e)
		{
			throw new NavException("read failed: " + e);
		}
	}

	@Override
	public void close()
	{
		try
		{
			// A failure on close is dropped, so close never throws.
			in.close();
		}
		catch (IOException e)
		{
		}
	}
}
