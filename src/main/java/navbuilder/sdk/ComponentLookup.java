package navbuilder.sdk;

/**
 * Holds the shared location provider.
 */
public final class ComponentLookup
{
	private static ComponentBase instance;

	private ComponentLookup()
	{
	}

	/**
	 * Returns the shared provider, creating it with the given configuration (null for the shared
	 * LocationConfig2) on first use.
	 */
	public static synchronized ComponentBase find(LocationConfig2 config)
	{
		if (instance == null)
		{
			// The configuration is used only on first creation; later calls return the existing
			// provider and ignore it.
			instance = new LocationProvider2(config);
		}
		return instance;
	}

	static synchronized void release(ComponentBase component)
	{
		// Only the current instance is cleared; releasing an older provider leaves a newer one in
		// place.
		if (instance == component)
		{
			instance = null;
		}
	}
}
