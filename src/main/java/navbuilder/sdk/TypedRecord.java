package navbuilder.sdk;

/**
 * Base of a Wi-Fi access point sent with a location request; holds the measured signal.
 */
public abstract class TypedRecord implements SearchQuery
{
	private final int signalStrength;

	/**
	 * The signal is fixed at construction; getSignalStrength and getFrequency both return it.
	 */
	protected TypedRecord(int signalStrength)
	{
		this.signalStrength = signalStrength;
	}

	public final int getSignalStrength()
	{
		return signalStrength;
	}

	/**
	 * Gets the measured signal, which {@link WifiScanInfo} calls the frequency.
	 */
	public final int getFrequency()
	{
		return signalStrength;
	}
}
