package navbuilder.sdk;

import com.navbuilder.nb.RequestHandler;

/**
 * Request handler that receives the PaResult when the request finishes.
 */
public interface PaResultListener extends RequestHandler
{
	/**
	 * Called with the result of the request.
	 * @param advResult Result of the request.
	 */
    void onResult(CouponParameters advResult);
}
