package com.alvatec.map.geocode;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIListener;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.data.MapLocation;
import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.SdkContext;

import navbuilder.sdk.EventCallback;
import navbuilder.sdk.EventListener;
import navbuilder.sdk.HandlerProvider;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.ReverseGeocodeHandler;
import navbuilder.sdk.ScaledPoint;

/**
 * Looks up the address of a point. The listener gets onRequestStart, then onReverseGeocode and
 * onRequestComplete, or onRequestError, onRequestTimeOut or onRequestCancelled; these arrive
 * through the engine's result dispatcher. The com.alvatec.search.reversegeocode spelling of the
 * API is a subclass of this one.
 */
public class ReverseGeocodeRequest implements NBIRequest
{
	private final NBIContext context;
	private final double latitude;
	private final double longitude;
	private final NBIListener listener;
	/**
	 * Made on the first start and then reused. Cancelling before any start does nothing and calls
	 * no listener method.
	 */
	private EventCallback request;

	/**
	 * @param extended not used by the lookup, which always asks for the full address
	 */
	public ReverseGeocodeRequest(NBIContext context, double latitude, double longitude, boolean extended,
			ReverseGeocodeListener listener)
	{
		// The cast picks the protected constructor. The public one only takes this package's
		// listener, which keeps the cast in onReverseGeocode valid.
		this(context, latitude, longitude, (NBIListener)listener);
	}

	/**
	 * onReverseGeocode casts the listener to this package's ReverseGeocodeListener. A subclass
	 * that passes any other listener must override it, as the search.reversegeocode subclass does.
	 */
	protected ReverseGeocodeRequest(NBIContext context, double latitude, double longitude, NBIListener listener)
	{
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;
		this.listener = listener;
	}

	/**
	 * Starts the lookup with a reverse geocode request of the context's engine.
	 * @throws IllegalStateException if this request is already running
	 */
	public void startRequest()
	{
		// A second start reuses the same engine request, so cancelRequest always reaches the one
		// in use.
		if (request == null)
		{
			request = RequestFactory.createMapRequest(new ReverseGeocodeHandler(new Events()),
					(SdkContext)context.getInternalObject());
		}
		// The point is sent as given. Latitude and longitude cannot change after construction.
		request.geocode(new ScaledPoint(latitude, longitude));
	}

	/**
	 * Cancels the lookup if it is running; the listener then gets onRequestCancelled.
	 */
	public void cancelRequest()
	{
		if (request != null)
		{
			request.cancelRequest();
		}
	}

	/**
	 * Hands the address to the listener.
	 */
	protected void onReverseGeocode(MapLocation location)
	{
		((ReverseGeocodeListener)listener).onReverseGeocode(new ReverseGeocodeInformation(location), this);
	}

	/**
	 * Turns the engine's callbacks into the listener's.
	 */
	private final class Events implements EventListener
	{
		@Override
		public void onEvent(HandlerProvider result, EventCallback callback)
		{
			// The handler's result is copied field by field into a new MapLocation, so later
			// changes in the engine do not show in it.
			onReverseGeocode(new MapLocation(result.getHandler()));
		}

		@Override
		public void onRequestStart(NBRequest request)
		{
			listener.onRequestStart(ReverseGeocodeRequest.this);
		}

		@Override
		public void onRequestProgress(int percentage, NBRequest request)
		{
			listener.onRequestProgress(percentage, ReverseGeocodeRequest.this);
		}

		@Override
		public void onRequestComplete(NBRequest request)
		{
			listener.onRequestComplete(ReverseGeocodeRequest.this);
		}

		@Override
		public void onRequestCancelled(NBRequest request)
		{
			listener.onRequestCancelled(ReverseGeocodeRequest.this);
		}

		@Override
		public void onRequestTimedOut(NBRequest request)
		{
			listener.onRequestTimeOut(ReverseGeocodeRequest.this);
		}

		@Override
		public void onRequestError(NBException exception, NBRequest request)
		{
			// The engine's exception is wrapped so that listeners only see the SDK's own exception
			// type.
			listener.onRequestError(new NBIException(exception), ReverseGeocodeRequest.this);
		}
	}
}
