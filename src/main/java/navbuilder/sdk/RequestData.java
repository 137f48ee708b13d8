package navbuilder.sdk;

/**
 * A fileset asked for by name, optionally with its data supplied inline. Also converts categories
 * to and from their "category" elements.
 */
public final class RequestData
{
	private String name;
	private String url;
	private String encoding;
	private byte[] data;
	/**
	 * Starts true, and nothing in this class changes it.
	 */
	private boolean cacheable = true;

	public RequestData(String name)
	{
		this.name = name;
	}

	public final String getName()
	{
		return name;
	}

	public final String getUrl()
	{
		return url;
	}

	public final String getEncoding()
	{
		return encoding;
	}

	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] data)
	{
		// The array is stored as given, not copied.
		this.data = data;
	}

	/**
	 * Whether records and configs read from the fileset may be kept in memory.
	 */
	public final boolean isCacheable()
	{
		return cacheable;
	}

	/**
	 * A "category" element with the code and name of the category.
	 */
	public static DataNode toXml(Category category)
	{
		DataNode node = new DataNode("category");
		ResponseStrings.putEncoded(node, "code", category.getCode());
		ResponseStrings.putEncoded(node, "name", category.getName());
		return node;
	}

	/**
	 * Reads a "category" element; missing code or name read as empty strings.
	 */
	public static Category parseCategory(XmlNode node)
	{
		return new Category(ResponseStrings.getStringOrEmpty(node, "code"),
				ResponseStrings.getStringOrEmpty(node, "name"));
	}

	public static Category parse(XmlNode node)
	{
		return parseCategory(node);
	}
}
