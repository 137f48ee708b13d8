package navbuilder.sdk;

/**
 * The locations a geocode request found.
 */
public interface GeocodeResults
{
	/**
	 * The number of locations in this reply.
	 */
	int getResultCount();
}
