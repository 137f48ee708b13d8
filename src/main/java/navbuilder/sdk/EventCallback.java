package navbuilder.sdk;

import com.navbuilder.nb.RequestHandler;

/**
 * A reverse geocode request, started for one point.
 */
public abstract class EventCallback implements RequestHandler
{
	protected EventCallback()
	{
	}

	public abstract void geocode(ScaledPoint location);
}
