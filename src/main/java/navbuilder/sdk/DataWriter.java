package navbuilder.sdk;

/**
 * Writes data blocks, each as a varint length followed by the bytes.
 */
class DataWriter extends OutputBuffer
{
	public final void append(byte[] data)
	{
		// The length goes first so a reader knows where the block ends; it is data.length before
		// write runs, and an empty array writes only the length 0.
		writeLong(data.length);
		write(data);
	}

	/** Writes the bytes of one block; the length is already written. */
	protected void write(byte[] bytes)
	{
		buffer.write(bytes, 0, bytes.length);
	}

	public final void finish()
	{
		close();
	}

	public final byte[] toByteArray()
	{
		return getBuffer().toByteArray();
	}
}
