/*
 * Reads a named attachment from an XmlNode and returns one shared empty array when parsing throws
 * ParseException.
 */
package navbuilder.sdk;

public final class ByteFetcher
{

	public static byte[] fetchBytes(XmlNode xmlnode, String s)
	{
		byte abyte0[] = emptyBytes;
		try {
			abyte0 = xmlnode.getAttachment(s);
		} catch(ParseException parseexception) { }
		return abyte0;
	}

	private static byte emptyBytes[] = new byte[0];

}
