/*
 * Routes fetch events by code: code 75 is treated as a route result for the ResultListener3 given
 * at construction, and every other code goes to the SearchHandlerBase handling.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

public final class CallbackDispatcher extends SearchHandlerBase
{

	public CallbackDispatcher(ResultListener3 resultlistener3)
	{
		super(resultlistener3);
	}

	@Override
	public final void onFetchEvent(NBRequest nbmaybecalledmaybeapi, int i, NBException nbexception, int j, Object obj)
	{
		// Code 75 casts obj to RouteData and the request to AbstractRequestHandler, so a payload
		// of another type raises ClassCastException here.
		if(i == 75)
			onResult((RouteData)obj, (AbstractRequestHandler)nbmaybecalledmaybeapi);
		else
			super.onFetchEvent(nbmaybecalledmaybeapi, i, nbexception, j, obj);
	}

	@Override
	protected final void onResult(RouteData routedata, AbstractRequestHandler abstractrequesthandler)
	{
		// With no listener the result is dropped without any notice.
		if(listener != null)
			((ResultListener3)listener).onResult(routedata, abstractrequesthandler);
	}
}
