package navbuilder.sdk;

import com.navbuilder.nb.NBContext;
import com.navbuilder.nb.NBException;

/**
 * Loads one image by its URL with a "load-image-request" and hands it to the listener.
 */
public final class LookupHandler extends RequestBase implements RouteError
{
	private RouteResultListener listener;
	private ImageUrlSource source;
	private ImageRequestBuilder imageRequest;

	public LookupHandler(RouteResultListener listener, NBContext context)
	{
		super(listener, context);
		this.listener = listener;
	}

	@Override
	public final void start(ImageUrlSource source)
	{
		this.source = source;
		imageRequest = new ImageRequestBuilder(source, this);
		super.start(imageRequest);
	}

	/**
	 * The reply carries the image bytes as its "image" attachment.
	 */
	@Override
	public final void onReply(Request request, XmlNode reply)
	{
		NBException error = null;
		try
		{
			clearInProgress();
			ImageData image = new ImageData();
			image.imageUrl = source.getImageUrl();
			image.imageBinary = reply.getAttachment("image");
			ContextHolder result = new ContextHolder();
			result.context = image;
			listener.onRouteResult(result, this);
		}
		catch (Exception e)
		{
			// Any failure, the listener's own included, is reported as error 66.
			error = new NBException(66, e);
		}
		// Runs on success and on failure alike; error stays null when the listener returned
		// normally.
		complete(error);
	}
}
