/*
 * Static forwarders that pass each text or byte field read or write unchanged to ResponseStrings.
 * The private constructor keeps the class from being instantiated.
 */
package navbuilder.sdk;

/**
 * Text and byte fields; see ResponseStrings.
 */
public final class XmlAttrs
{
	private XmlAttrs()
	{
	}

	public static String getString(XmlNode node, String path)
	{
		return ResponseStrings.getString(node, path);
	}

	public static String getStringOrEmpty(XmlNode node, String path)
	{
		// Same as getString, but ResponseStrings decides what the empty fallback is.
		return ResponseStrings.getStringOrEmpty(node, path);
	}

	public static byte[] getBytes(XmlNode node, String path)
	{
		return ResponseStrings.getBytes(node, path);
	}

	public static void putEncoded(XmlNode node, String path, String value)
	{
		ResponseStrings.putEncoded(node, path, value);
	}
}
