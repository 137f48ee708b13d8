package navbuilder.sdk;

/**
 * A location of a server answer: the location, its accuracy and whether the server found it
 * incomplete.
 */
public final class LocationResult
{
	/** The accuracy of a result that has none. */
	public static final byte NO_ACCURACY = -1;

	private final Location2 location;
	/**
	 * NO_ACCURACY (-1) when the server gave none; being a byte, it holds -128 to 127.
	 */
	private final byte accuracy;
	private final boolean incomplete;

	public LocationResult(Location2 location, byte accuracy, boolean incomplete)
	{
		this.location = location;
		this.accuracy = accuracy;
		this.incomplete = incomplete;
	}

	public final Location2 getLocation()
	{
		return location;
	}
}
