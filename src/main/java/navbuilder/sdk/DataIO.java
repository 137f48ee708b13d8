package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * String fields of stored records, and the map position to pixel conversion that layers get
 * from their engine.
 */
public abstract class DataIO
{
	/**
	 * Projects a position to pixel coordinates, stored in pixel[0] and pixel[1].
	 */
	public abstract void toPixel(double latitude, double longitude, int[] pixel);

	/**
	 * A presence flag, then the string as modified UTF-8 when present; null is written as absent.
	 */
	public static void writeString(DataOutputStream out, String s) throws IOException
	{
		out.writeBoolean(s != null);
		// writeUTF throws UTFDataFormatException past 65535 encoded bytes. Example: "abc" takes 1
		// flag byte, 2 length bytes and 3 data bytes, 6 in all; null takes 1.
		if (s != null) out.writeUTF(s);
	}

	/**
	 * Reads what writeString writes; a stream that ends early throws EOFException.
	 */
	public static String readString(DataInputStream in) throws IOException
	{
		return in.readBoolean() ? in.readUTF() : null;
	}
}
