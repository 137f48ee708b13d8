package navbuilder.sdk;

/**
 * A SearchRequest whose query is named by getElementName and filled by fillNode or writeTo.
 */
public abstract class BaseHandler extends SearchRequest
{
	protected BaseHandler()
	{
	}

	protected abstract String getElementName();

	@Override
	protected String getTypeName()
	{
		return getElementName();
	}

	@Override
	public void buildQuery(DataNode query)
	{
		// Overriding one of buildQuery, fillNode or writeTo replaces the ones after it; only
		// writeTo reaches SearchRequest.buildQuery.
		fillNode(query);
	}

	public void fillNode(DataNode query)
	{
		writeTo(query);
	}

	/**
	 * Falls back to the SearchRequest build hooks.
	 */
	public void writeTo(DataNode query)
	{
		super.buildQuery(query);
	}
}
