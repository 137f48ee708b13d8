/*
 * Handles fetch events for a coupon image load. Event type 97 counts as completion: the result is
 * cast to ResultProvider, the request is cast to RouteError, and both go to the listener's
 * onRouteResult. Every other event type goes to the superclass handler.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.Request;

public final class CouponImageListener extends SearchBase
{
	public CouponImageListener(RouteResultListener resultListener)
	{
		super(resultListener);
	}

	@Override
	public final void onFetchEvent(com.navbuilder.nb.NBRequest request, int eventType, NBException error, int status, Object result)
	{
		if(eventType != 97)
		{
			super.onFetchEvent(request, eventType, error, status, result);
		}
		else
		{
			ResultProvider image = (ResultProvider) result;
			RouteError imageRequest = (RouteError) request;
			StringBuffer message = new StringBuffer();
			message.append("LoadCouponImageRequest: completed.");
			if(listener != null)
			{
				((RouteResultListener) listener).onRouteResult(image, imageRequest);
			}
		}
	}
}
