package navbuilder.sdk;

/**
 * Unsigned LEB128: seven bits per byte, lowest group first, the high bit set on every byte but
 * the last. Read by VarIntReader.
 */
public final class VarInt
{
	private VarInt()
	{
	}

	/**
	 * Zero encodes as one 0x00 byte, and 300 as 0xAC 0x02. The shift is unsigned, so negative
	 * values take ten bytes.
	 */
	public static byte[] encode(long value)
	{
		int length = 1;
		for (long rest = value >>> 7; rest != 0; rest >>>= 7)
			length++;
		byte[] bytes = new byte[length];
		for (int i = 0; i < length - 1; i++)
		{
			bytes[i] = (byte) (value & 0x7F | 0x80);
			value >>>= 7;
		}
		bytes[length - 1] = (byte) value;
		return bytes;
	}
}
