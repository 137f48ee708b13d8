package navbuilder.sdk;

import com.navbuilder.nb.NBException;

/**
 * Base of the requests that send one query through the transport and hear its outcome as their
 * own RequestListener. The query element is named after the request with "-query" appended, and
 * its content comes from the first build hook a subclass overrides (buildQuery, fillRequest,
 * onEvent, writeRequest, writeDetails). The request name comes from the first of getRequestName,
 * getQueryName, getNamespace, getKey2 and getTypeName that a subclass overrides.
 */
public abstract class SearchRequest extends Request implements RequestListener
{
	/**
	 * Uses the engine's transport.
	 */
	protected SearchRequest()
	{
		// Looks up the engine's transport at construction time.
		this(NbInternal.getInstance().getConnection());
	}

	public SearchRequest(Transport transport)
	{
		super(transport);
	}

	public void start()
	{
		send();
	}

	/**
	 * Reports the start and queues the request. Returns whether the transport holds it.
	 */
	public boolean send()
	{
		// onStart is reported before the request is queued.
		onStart(this);
		connection.addRequest(this);
		// Whether the transport holds the request is judged by getParams, not by any result of
		// addRequest.
		return getParams() != null;
	}

	/**
	 * Takes the request back from the transport. Only a request that was still queued reports
	 * onCancelled.
	 */
	public boolean cancel()
	{
		boolean removed = connection.removeRequest(this);
		if (removed)
		{
			onCancelled(this);
		}
		return removed;
	}

	@Override
	protected String getName()
	{
		return getRequestName();
	}

	protected String getRequestName()
	{
		return getQueryName();
	}

	protected String getQueryName()
	{
		return getNamespace();
	}

	protected String getNamespace()
	{
		return getKey2();
	}

	protected String getKey2()
	{
		return getTypeName();
	}

	protected String getTypeName()
	{
		// If no method in the chain is overridden the name is null, and string concatenation turns
		// the query element into "null-query".
		return null;
	}

	@Override
	protected DataNode buildQuery()
	{
		// Example: the name "geocode" gives the element "geocode-query".
		DataNode query = new DataNode(getName() + "-query");
		buildQuery(query);
		return query;
	}

	public void buildQuery(DataNode query)
	{
		fillRequest(query);
	}

	public void fillRequest(DataNode query)
	{
		onEvent(query);
	}

	public void onEvent(DataNode query)
	{
		writeRequest(query);
	}

	public void writeRequest(DataNode query)
	{
		// The cast selects the XmlNode overload; without it this method would call itself until
		// the stack overflows.
		writeRequest((XmlNode) query);
	}

	public void writeRequest(XmlNode query)
	{
		writeDetails(query);
	}

	public void writeDetails(XmlNode query)
	{
	}

	/**
	 * The "req_timeout" setting, in seconds; 30 when it is not a number.
	 */
	@Override
	protected int getTimeoutMillis()
	{
		int seconds = 30;
		try
		{
			// A missing setting makes parseInt throw NumberFormatException on null, so it also
			// falls back to 30.
			seconds = Integer.parseInt(connection.getSettings().getProperty("req_timeout"));
		}
		catch (NumberFormatException e)
		{
			// keeps the default
		}
		// Example: req_timeout "45" gives 45000.
		return seconds * 1000;
	}

	@Override
	protected void onReply(XmlNode reply)
	{
		// The base class handles the reply before the listener hears of it, and onFinish is
		// reported last.
		super.onReply(reply);
		onReply(this, reply);
		onFinish(this);
	}

	@Override
	protected void onTimeout()
	{
		super.onTimeout();
		onTimeout(this);
	}

	@Override
	protected void onConnectionError(NBException e)
	{
		super.onConnectionError(e);
		// Every failure kind except timeout reaches the listener as onError, after the base class
		// has handled it.
		onError(this, e);
	}

	@Override
	protected void onServerError(NBException e)
	{
		super.onServerError(e);
		onError(this, e);
	}

	@Override
	protected void onStreamError(NBException e)
	{
		super.onStreamError(e);
		onError(this, e);
	}

	@Override
	protected void onInternalError(NBException e)
	{
		super.onInternalError(e);
		onError(this, e);
	}
}
