package navbuilder.sdk;

/**
 * Byte array conversions.
 */
public final class ByteUtil
{
	private ByteUtil()
	{
	}

	/**
	 * Shifts the bytes in from the left, big-endian and unsigned: 00 00 01 02 is 258.
	 */
	public static long rotateLeft(byte[] bytes)
	{
		long value = 0;
		for (int i = 0; i < bytes.length; i++)
			value = value << 8 | (bytes[i] & 0xFF);
		return value;
	}

	/**
	 * The low count bytes of value, big-endian.
	 */
	public static byte[] toBytes(int value, int count)
	{
		byte[] bytes = new byte[count];
		for (int i = count - 1; i >= 0; i--)
		{
			// The cast keeps the low 8 bits, e.g. value 258 with count 3 gives 00 01 02.
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}

	/**
	 * The value as a varint (see VarInt).
	 */
	public static byte[] toBytes(long value)
	{
		return VarInt.encode(value);
	}
}
