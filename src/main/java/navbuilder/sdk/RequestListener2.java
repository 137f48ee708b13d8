package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.Request;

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
	void onError(NBException exception, Request result);

	/**********************************************************************
	 * Called when a request has been completed.
	 *
	 * @param result the result of the request execution.
	 **********************************************************************
	 */
    void onComplete(Request result);

	/**********************************************************************
	 * Called to report progress.
	 *
	 * @param progressInformation the progress information
	 * @param result the result of the request execution.
	 **********************************************************************
	 */
	void onProgress(XmlDoubles2  progressInformation, Request result);
}
