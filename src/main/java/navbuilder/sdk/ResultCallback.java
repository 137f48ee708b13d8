package navbuilder.sdk;

import com.navbuilder.nb.RequestState;

/**
 * Receives the result list of a single search.
 */
public interface ResultCallback
{
	void onResult(ResultList result, RequestState state);
}
