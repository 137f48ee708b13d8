package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.RequestState;

/**
 * Listener of a single search handler. A listener that only handles events gets every callback as
 * the event the result dispatcher would deliver: 5 start, 6 cancelled, 7 progress, 8 timed out,
 * 9 complete, 10 error and 99 result.
 */
public interface SingleSearchListener extends EventOwner
{
	default void onRequestStart(NBRequest request)
	{
		// These events carry a null error and null data, and progress 0 except for code 7.
		onFetchEvent(request, 5, null, 0, null);
	}

	default void onRequestCancelled(NBRequest request)
	{
		onFetchEvent(request, 6, null, 0, null);
	}

	default void onRequestProgress(int progress, NBRequest request)
	{
		onFetchEvent(request, 7, null, progress, null);
	}

	default void onRequestTimedOut(NBRequest request)
	{
		onFetchEvent(request, 8, null, 0, null);
	}

	default void onRequestComplete(NBRequest request)
	{
		onFetchEvent(request, 9, null, 0, null);
	}

	default void onRequestError(NBException error, NBRequest request)
	{
		onFetchEvent(request, 10, error, 0, null);
	}

	/**
	 * The search results; the request is the handler that ran the search.
	 */
	default void onResult(ResultList result, RequestState request)
	{
		// The result travels in the data slot under code 99. This is outside the 5 to 10 that
		// notifyListener reports, so the handler has to check for it itself.
		onFetchEvent(request, 99, null, 0, result);
	}
}
