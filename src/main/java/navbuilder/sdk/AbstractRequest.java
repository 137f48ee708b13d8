package navbuilder.sdk;

import com.navbuilder.nb.NBRequest;

/**
 * A request started on demand. Unless a subclass depends on a service, it is always ready and its
 * service always available.
 */
public abstract class AbstractRequest implements NBRequest
{
	protected AbstractRequest()
	{
	}

	public abstract void startRequest() throws IllegalStateException;

	/**
	 * Starts the request when it is ready and not already running; returns whether it started.
	 */
	public boolean tryStartRequest()
	{
		// A running request is not started twice; an IllegalStateException from startRequest still
		// reaches the caller.
		if (!isReady() || isRequestInProgress())
		{
			return false;
		}
		startRequest();
		return true;
	}

	public boolean isReady()
	{
		return true;
	}

	public boolean isServiceAvailable()
	{
		return true;
	}
}
