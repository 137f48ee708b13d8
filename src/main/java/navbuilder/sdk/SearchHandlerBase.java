package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.NavListener;

/**
 * Receives delivered search events: a subclass handles its own result code through one of the
 * event method names and hands the result to its listener through one of the result hooks; the
 * common codes 5 to 10 go to the listener as in SearchBase.
 */
public abstract class SearchHandlerBase implements EventOwner
{
	protected NavListener listener;

	protected SearchHandlerBase(NavListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Unlike SearchBase, handleResponse comes first in the chain and a ends it with the shared
	 * reporting of codes 5 to 10.
	 */
	@Override
	public void onFetchEvent(NBRequest request, int type, NBException error, int progress, Object data)
	{
		handleResponse(request, type, error, progress, data);
	}

	public void handleResponse(NBRequest request, int type, NBException error, int progress, Object data)
	{
		onResponse(request, type, error, progress, data);
	}

	public void onResponse(NBRequest request, int type, NBException error, int progress, Object data)
	{
		a(request, type, error, progress, data);
	}

	public void a(NBRequest request, int type, NBException error, int progress, Object data)
	{
		SearchBase.notifyListener(listener, request, type, error, progress);
	}

	/**
	 * These result hooks are empty; a subclass overrides the one that matches its result type.
	 */
	protected void notifyResults(SummaryResult result, AbstractRequestHandler request)
	{
	}

	protected void onResult(RouteData result, AbstractRequestHandler request)
	{
	}

	protected void handleSearchResults(RouteData result, AbstractRequestHandler request)
	{
	}
}
