package navbuilder.sdk;

/**
 * The fuel type of a fuel price: product name, code and type name.
 */
public final class VehiclePreferences
{
	/**
	 * Each field stays null until its setter is called; the setters accept null.
	 */
	private String productName;
	private String code;
	private String typeName;

	public final void setProductName(String productName)
	{
		this.productName = productName;
	}

	public final void setCode(String code)
	{
		this.code = code;
	}

	public final void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}
}
