/*
 * Adapter that, on a route result, wraps the result in a CouponImageLoader and hands it, with the
 * original request, to the stored LoadImageListener.
 */
package navbuilder.sdk;

import com.alvatec.search.image.LoadImageListener;
import com.alvatec.search.image.LoadImageRequest;

public final class LoadImageTask extends RequestCallbackAdapter 
implements RouteResultListener {
	public LoadImageTask(LoadImageRequest request, LoadImageListener loadImageListener) {
		super(request, loadImageListener);
	}

	/**
	 * The error argument is never read, so the listener is called the same way when the request
	 * fails.
	 */
	@Override
	public final void onRouteResult(ResultProvider result, final RouteError error) {
		
		// Create a new CouponImageLoader
		final CouponImageLoader couponImageLoader = new CouponImageLoader(result);
		
		// Notify the LoadImageListener of onLoadImage
		((LoadImageListener)mListener).onLoadImage(couponImageLoader, (LoadImageRequest) mRequest);
	}
}
