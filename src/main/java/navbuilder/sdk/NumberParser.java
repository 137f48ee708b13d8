package navbuilder.sdk;

/**
 * Integer fields of a reply (see FieldReader).
 */
public final class NumberParser
{
	private NumberParser()
	{
	}

	/**
	 * Both methods read the field the same way through FieldReader.
	 */
	public static long parseNumber(XmlNode node, String key)
	{
		return FieldReader.readNumber(node, key);
	}

	public static long parseLong(XmlNode node, String key)
	{
		return FieldReader.readNumber(node, key);
	}
}
