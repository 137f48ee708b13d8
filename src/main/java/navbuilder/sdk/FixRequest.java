package navbuilder.sdk;

/**
 * One-time GPS fix: the first GPS fix within the time limit goes to the listener; without one
 * the listener gets error 9030. The limit is the warm-up fix timeout.
 */
public class FixRequest extends LocationRequest
{
	private final LocationCallback gpsListener = new LocationListenerAdapter()
	{
		@Override
		public void onLocationChanged(GpsFix fix)
		{
			if (fix != null)
			{
				startTime = System.currentTimeMillis();
				lastLocation = fix;
				deliverLocation(lastLocation);
				// Cancelling right after delivery removes this listener, so only the first
				// non-null fix reaches the client.
				cancel();
			}
		}

		@Override
		public void onLocationError(int code)
		{
			// Marked as timed out before reportError runs, whatever the error code.
			timedOut = true;
			reportError(code);
		}
	};

	public FixRequest(LocationCallback listener)
	{
		super(listener);
		// The limit is fixed when the request is made; the GPS gets it cast to int.
		timeoutMs = getWarmupFixTimeout2();
	}

	/**
	 * Starts the GPS.
	 * @return false if the GPS is off or could not be started; the listener then got 9030.
	 */
	@Override
	public boolean isActive()
	{
		started = true;
		GpsManager gps = GpsManager.getInstance((LocationConfig2) null);
		// The timer starts only when the GPS accepted the request, so a refused request never
		// times out later.
		boolean requested = gps.isEnabled() && gps.requestFix(gpsListener, (int) timeoutMs);
		if (requested)
		{
			startTimeout();
		}
		else if (listener != null)
		{
			listener.onLocationError(9030);
		}
		return requested;
	}

	/**
	 * Stops listening to the GPS before the base class cancels the rest.
	 */
	@Override
	public boolean cancel()
	{
		// The GPS listener is removed first so no fix arrives while the base class cancels.
		GpsManager.getInstance((LocationConfig2) null).removeListener(gpsListener);
		return super.cancel();
	}
}
