package navbuilder.sdk;

/**
 * Base of a GSM cell as the telephony layer reports it; holds the signal strength.
 */
public abstract class IndexBase implements CellIdentity
{
	private final int signalStrength;

	/**
	 * Stored as reported; no range is checked here.
	 */
	protected IndexBase(int signalStrength)
	{
		this.signalStrength = signalStrength;
	}

	public final int getSignalStrength()
	{
		return signalStrength;
	}
}
