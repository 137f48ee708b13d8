/*
 * Defines numbered Integer keys for protocol feature flags, keeps each flag's boolean per instance
 * in a FlagMap, and reports a protocol version that is raised to 101 when NavigationSettings is
 * ready and the stored value is lower.
 */
package navbuilder.sdk;

public final class ProtocolFeatures implements BooleanConstants
{
	/**
	 * Static initialisers run in textual order, so each KEY takes the next counter value as the
	 * class loads.
	 */
	private static int idCounter = 1;
	
	public static final Integer KEY_1  = new Integer(idCounter++);
	public static final Integer KEY_2  = new Integer(idCounter++);
	public static final Integer KEY_3  = new Integer(idCounter++);
	public static final Integer KEY_4  = new Integer(idCounter++);
	public static final Integer KEY_5  = new Integer(idCounter++);

	/**
	 * This block takes id 6, so KEY_5 is 5 and KEY_6 is 7, up through KEY_22 at 23.
	 */
	static
	{
		// one id is skipped here
		new Integer(idCounter++);
	}

	public static final Integer KEY_6  = new Integer(idCounter++);
	public static final Integer KEY_7  = new Integer(idCounter++);
	public static final Integer KEY_8  = new Integer(idCounter++);
	public static final Integer KEY_9  = new Integer(idCounter++);
	public static final Integer KEY_10 = new Integer(idCounter++);
	public static final Integer KEY_11 = new Integer(idCounter++);
	public static final Integer KEY_12 = new Integer(idCounter++);
	public static final Integer KEY_13 = new Integer(idCounter++);
	public static final Integer KEY_14 = new Integer(idCounter++);
	public static final Integer KEY_15 = new Integer(idCounter++);
	public static final Integer KEY_16 = new Integer(idCounter++);
	public static final Integer KEY_17 = new Integer(idCounter++);
	public static final Integer KEY_18 = new Integer(idCounter++);
	public static final Integer KEY_19 = new Integer(idCounter++);
	public static final Integer KEY_20 = new Integer(idCounter++);
	public static final Integer KEY_21 = new Integer(idCounter++);
	public static final Integer KEY_22 = new Integer(idCounter++);

	static
	{
		new Boolean(true);
		new Boolean(false);
	}
	
	/**
	 * Flags belong to each instance; setFlag writes them by key and isFlag reads them back.
	 */
	private FlagMap store = new FlagMap();
	
	private int protocolVersion = 101;
	
	/**
	 * The stored flag takes the given value.
	 */
	public final void setFlag(Integer key, boolean value)
	{
		store.setFlag(key, value);
	}
	
	public final boolean isFlag(Integer key)
	{
		return store.isFlagSet(key);
	}

	public final int getProtocolVersion()
	{
		// A stored version below 101 is raised only when settings are ready, and the raised value
		// stays in the field for later calls.
		if(NavigationSettings.getInstance().isReady() && this.protocolVersion < 101)
		{
			this.protocolVersion = 101;
		}
		return this.protocolVersion;
	}
}
