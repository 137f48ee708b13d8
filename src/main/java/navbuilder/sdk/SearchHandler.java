package navbuilder.sdk;

/**
 * Base of the fuel searches: an iterating request started with a query.
 */
public abstract class SearchHandler extends IterResultRequest
{
	protected SearchHandler()
	{
	}

	/**
	 * Subclasses begin the fuel search from this query.
	 */
	public abstract void start(FuelSearchQuery query);
}
