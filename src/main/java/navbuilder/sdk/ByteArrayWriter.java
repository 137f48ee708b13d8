package navbuilder.sdk;

/**
 * Copies byte arrays one after another into a buffer, from a start position on.
 */
final class ByteArrayWriter
{
	private final byte[] buf;
	private int pos;

	ByteArrayWriter(byte[] buf, int pos)
	{
		this.buf = buf;
		this.pos = pos;
	}

	public void write(byte[] bytes)
	{
		// There is no bounds check here; writing past the end throws IndexOutOfBoundsException
		// from arraycopy.
		System.arraycopy(bytes, 0, buf, pos, bytes.length);
		pos += bytes.length;
	}
}
