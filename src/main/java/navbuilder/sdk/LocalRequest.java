package navbuilder.sdk;

/**
 * The proximity search request of a local search.
 */
public final class LocalRequest extends ProxPoiRequest
{
	public LocalRequest(NamedSource source, LocalSearchHandler handler)
	{
		super(source, handler);
	}

	/**
	 * @return The search this request sends.
	 */
	public final SearchRequest3 getRequest()
	{
		// The base class's field as it stands, not a copy.
		return request;
	}
}
