package navbuilder.sdk;

/**
 * Long fields, always written in 8 bytes (see FieldReader).
 */
public final class XmlLongs
{
	private XmlLongs()
	{
	}

	public static long getLong(XmlNode node, String key)
	{
		return FieldReader.readNumber(node, key);
	}

	public static void putLong(XmlNode node, String key, long value)
	{
		// The width is eight bytes whatever the value. A TreeNode rejects putAttachment with
		// UnsupportedOperationException.
		node.putAttachment(key, FieldReader.toBytes(value, 8));
	}
}
