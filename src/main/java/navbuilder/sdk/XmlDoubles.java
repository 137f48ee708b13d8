package navbuilder.sdk;

/**
 * Double fields, stored as their raw long bits (see KeyValuePair).
 */
public final class XmlDoubles
{
	private XmlDoubles()
	{
	}

	/**
	 * Delegates to KeyValuePair, so values written here, in XmlDoubles2 or in KeyValuePair read
	 * back alike.
	 */
	public static double getDouble(XmlNode node, String key)
	{
		return KeyValuePair.getDouble(node, key);
	}

	public static void putDouble(XmlNode node, String key, double value)
	{
		KeyValuePair.putDouble(node, key, value);
	}
}
