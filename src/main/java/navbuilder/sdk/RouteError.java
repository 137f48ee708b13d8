package navbuilder.sdk;

import com.navbuilder.nb.NBRequest;

/**
 * Handle of a load image request: it starts the load of one image URL and can be cancelled.
 */
public interface RouteError extends NBRequest
{
	/**
	 * Starts loading the image the source names.
	 */
	void start(ImageUrlSource source);
}
