package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

/**
 * Receives the outcome of a route request.
 */
public interface RouteResultListener extends NavListener
{
	/**
     * Called with the result of a route request.
     * 
     * @param rp
     *            route result provider
     * @param errorcode
     *            route error of the request.
     */
	public void onRouteResult(ResultProvider rp, RouteError errorcode);
}
