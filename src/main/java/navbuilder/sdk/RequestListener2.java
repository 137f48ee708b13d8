package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

/**
 * Listener for request outcomes; each callback also receives the request it concerns.
 */
public interface RequestListener2 extends com.navbuilder.nb.NavListener
{

	/**********************************************************************
	 * Called when an error has occured executing the request.
	 *
	 * @param exception exception object with error info
	 * @param result the result of the request execution.
	 **********************************************************************
	 */
	void onError(NBException exception, NBRequest result);

	/**********************************************************************
	 * Called when a request has been completed.
	 *
	 * @param result the result of the request execution.
	 **********************************************************************
	 */
    void onComplete(NBRequest result);

	/**********************************************************************
	 * Called to report progress.
	 *
	 * @param progressInformation the progress information
	 * @param result the result of the request execution.
	 **********************************************************************
	 */
	void onProgress(SuggestionList  progressInformation, NBRequest result);
}
