package navbuilder.sdk;

import java.util.zip.CRC32;

/**
 * The running checksum of the template library as it is read, and the transform of obscured data
 * blocks (every bit inverted, as ByteInverter writes them).
 */
final class ChecksumUtil
{
	/**
	 * One checksum shared by every caller; it keeps accumulating across calls and nothing here
	 * resets it.
	 */
	private static final CRC32 checksum = new CRC32();

	private ChecksumUtil()
	{
	}

	public static synchronized void updateChecksum(byte[] bytes, int length)
	{
		checksum.update(bytes, 0, length);
	}

	public static void transform(byte[] bytes, int length)
	{
		// Inverting twice restores the bytes, so the same call both obscures and restores a block.
		for (int i = 0; i < length; i++)
			bytes[i] ^= 0xFF;
	}
}
