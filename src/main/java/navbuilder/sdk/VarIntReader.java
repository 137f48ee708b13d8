package navbuilder.sdk;

/**
 * Reads an unsigned LEB128 value as written by VarInt.
 */
public final class VarIntReader
{
	private VarIntReader()
	{
	}

	public static long read(BinaryReader reader) throws SdkException
	{
		long value = 0;
		int shift = 0;
		byte b;
		do
		{
			// At most ten bytes are read, enough for 64 bits; a continuation bit on the tenth byte
			// throws.
			if (shift > 63) throw new NavException("varint too long");
			b = reader.readByte();
			value |= (long) (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		return value;
	}
}
