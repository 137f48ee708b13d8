package navbuilder.sdk;

/**
 * Float fields, stored as doubles (see KeyValuePair).
 */
public final class FloatAttributes
{
	private FloatAttributes()
	{
	}

	public static void writeFloat(XmlNode node, String key, float value)
	{
		// A float widens to double exactly, so no rounding happens here.
		KeyValuePair.putDouble(node, key, value);
	}
}
