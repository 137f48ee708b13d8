/*
 * Adapts a route-style result into an image-load callback for the image request and listener it
 * was built with.
 */
package navbuilder.sdk;

import com.alvatec.map.search.image.LoadImageListener;
import com.alvatec.map.search.image.LoadImageRequest;

public final class ImageLoadHandler extends RequestCallbackAdapter implements RouteResultListener
{
    public ImageLoadHandler(final LoadImageRequest loadImageRequest, final LoadImageListener loadImageListener) {
        super(loadImageRequest, loadImageListener);
    }
    
    /**
     * The error argument is ignored: the result is always wrapped and delivered, and the casts
     * assume the request and listener are the types given to the constructor.
     */
    @Override
    public final void onRouteResult(final ResultProvider route, final RouteError error) {
        ((LoadImageListener)this.mListener).onLoadImage(new CouponImageInformation(route), (LoadImageRequest)this.mRequest);
    }
}
