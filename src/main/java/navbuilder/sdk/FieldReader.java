package navbuilder.sdk;

/**
 * Reads and writes integer fields. A value is written big-endian in 4 bytes when it fits 32 bits
 * (signed or unsigned), otherwise in 8; reading takes 1 to 8 bytes, unsigned below 8. The double
 * variants are the same integer fields seen as double.
 */
public final class FieldReader
{
	private FieldReader()
	{
	}

	public static long readNumber(XmlNode node, String key)
	{
		// Fields under 8 bytes read back unsigned: a written -1 comes back as 4294967295.
		return toLong(node.getAttachment(key));
	}

	public static long readLong(XmlNode node, String key)
	{
		return readNumber(node, key);
	}

	public static long getLong(XmlNode node, String key)
	{
		return readNumber(node, key);
	}

	public static long getNumber(XmlNode node, String key)
	{
		return readNumber(node, key);
	}

	public static double readDouble(XmlNode node, String key)
	{
		// An integer field seen as double; it never has a fraction.
		return readNumber(node, key);
	}

	public static void writeNumber(XmlNode node, String key, long value)
	{
		// Integer.MIN_VALUE up to 0xFFFFFFFF fits in 4 bytes; 4294967296 and anything below
		// Integer.MIN_VALUE take 8.
		boolean fits32 = value >= Integer.MIN_VALUE && value <= 0xFFFFFFFFL;
		node.putAttachment(key, toBytes(value, fits32 ? 4 : 8));
	}

	public static void putNumber(XmlNode node, String key, long value)
	{
		writeNumber(node, key, value);
	}

	public static void writeInt(XmlNode node, String key, int value)
	{
		writeNumber(node, key, value);
	}

	public static void putInt(XmlNode node, String key, int value)
	{
		writeNumber(node, key, value);
	}

	/** The fraction is dropped. */
	public static void writeDouble(XmlNode node, String key, double value)
	{
		// The cast truncates toward zero: 2.9 writes 2, -2.9 writes -2, NaN writes 0.
		writeNumber(node, key, (long) value);
	}

	/** Big-endian, unsigned for fewer than 8 bytes. */
	static long toLong(byte[] data)
	{
		long value = 0;
		// An empty array gives 0; past 8 bytes the leading ones are shifted out. Example: {0x01,
		// 0x02} gives 258.
		for (int i = 0; i < data.length; i++)
			value = value << 8 | (data[i] & 0xFF);
		return value;
	}

	/** The low width bytes of value, big-endian. */
	static byte[] toBytes(long value, int width)
	{
		byte[] data = new byte[width];
		for (int i = width - 1; i >= 0; i--)
		{
			data[i] = (byte) value;
			// Unsigned shift, so widths above 8 fill the leading bytes with 0. Example:
			// toBytes(258, 4) gives {0, 0, 1, 2}.
			value >>>= 8;
		}
		return data;
	}
}
