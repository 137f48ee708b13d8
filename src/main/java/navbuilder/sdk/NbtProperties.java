package navbuilder.sdk;

/**
 * Protocol properties.
 */
public final class NbtProperties
{
	/**
	 * One shared instance; the encoding itself is held by NbInternal, not here.
	 */
	private static final NbtProperties instance = new NbtProperties();

	private NbtProperties()
	{
	}

	public static NbtProperties getInstance()
	{
		return instance;
	}

	/**
	 * The text encoding, the one ResponseStrings decodes with (setting 19); null means the
	 * platform default.
	 */
	public String getEncoding()
	{
		return NbInternal.getInstance().getEncoding();
	}
}
