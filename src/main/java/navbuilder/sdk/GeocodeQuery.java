package navbuilder.sdk;

import com.navbuilder.nb.NBException;

/**
 * Reverse geocode query for one point: sends the point and the map scale, and gives the
 * location of the answer to the listener of the owning {@link GeocodeRequest2}.
 */
public final class GeocodeQuery extends SearchRequest
{
	private final ScaledPoint point;
	private final GeocodeRequest2 owner;
	private final EventListener listener;

	public GeocodeQuery(ScaledPoint point, GeocodeRequest2 owner, EventListener listener)
	{
		this.point = point;
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	protected final String getKey2()
	{
		// The request name sent for this query.
		return "reverse-geocode";
	}

	/**
	 * The query holds the point as a position and the scale of the map.
	 */
	@Override
	public final void writeRequest(DataNode query)
	{
		// Only latitude and longitude go into the position; the scale is sent as its own "scale"
		// value.
		query.addChild(PositionXmlWriter.toXml(new GPSPoint(point.getLatitude(), point.getLongitude())));
		XmlDoubles.putDouble(query, "scale", point.getScale());
	}

	/**
	 * An answer without a location is an error 66 (internal).
	 */
	@Override
	public final void onResponse(Request request, XmlNode response)
	{
		XmlNode locationNode = XmlUtil.getSingleChild(response, "location");
		// Cleared before the listener hears back, so the owner is free again by the time any
		// callback runs.
		owner.clearRequest();
		if (locationNode == null)
		{
			listener.onRequestError(new NBException(66), owner);
			return;
		}
		// Final so the anonymous provider below can return it.
		final Location2 location = new LocationConverter(locationNode).toLocation();
		listener.onEvent(new HandlerProvider()
		{
			@Override
			public Location2 getHandler()
			{
				return location;
			}
		}, owner);
		// Completion follows the event, so the listener has the location before it hears of
		// completion.
		listener.onRequestComplete(owner);
	}

	@Override
	public final void onError(Request request, NBException error)
	{
		// The base handling runs first, then the owner is freed and the listener told.
		super.onError(request, error);
		owner.clearRequest();
		listener.onRequestError(error, owner);
	}

	@Override
	public final void onTimeout(Request request)
	{
		super.onTimeout(request);
		owner.clearRequest();
		listener.onRequestTimedOut(owner);
	}

	@Override
	public final void onCancelled(Request request)
	{
		// Unlike error and timeout, a cancel leaves the owner's request in place.
		super.onCancelled(request);
		listener.onRequestCancelled(owner);
	}

	@Override
	public final void onProgress(Request request, int percent)
	{
		super.onProgress(request, percent);
		listener.onRequestProgress(percent, owner);
	}
}
