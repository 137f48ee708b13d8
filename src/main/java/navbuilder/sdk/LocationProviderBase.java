package navbuilder.sdk;

/**
 * Base of the one-time fix requests that combine GPS with a network source.
 */
public abstract class LocationProviderBase extends LocationRequest
{
	protected LocationProviderBase(LocationCallback listener)
	{
		// All listener handling is LocationRequest's.
		super(listener);
	}
}
