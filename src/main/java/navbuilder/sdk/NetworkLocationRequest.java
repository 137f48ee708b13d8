package navbuilder.sdk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Tracking request: asks the network source for a fix, then again every cell-id request period,
 * until cancelled. Each request has its own time limit; when it runs out the listener gets error
 * 9030 if no fix came yet and the next request is scheduled anyway. When the GPS service is on,
 * its fixes come in through {@link #serviceListener} as well.
 */
public final class NetworkLocationRequest extends LocationRequest
{
	/**
	 * Fires when a network request took too long; the timeout is handled on the SDK thread.
	 */
	final class RequestTimeoutTask extends TimerTask
	{
		/**
		 * Kept so the timeout task, once handed on, still leads back to this request.
		 */
		final NetworkLocationRequest outer = NetworkLocationRequest.this;

		@Override
		public final void run()
		{
			// This runs on the Timer's own thread, so the timeout work is passed to the SDK thread
			// rather than done here.
			NbInternal.dispatchNoData(new SessionTimeoutTask(this));
		}
	}

	/**
	 * Starts the next network request on the SDK thread.
	 */
	private final class NextRequestTask extends TimedEntry
	{
		@Override
		public final void reset()
		{
			requestNetworkFix();
		}
	}

	/** Gets the fixes of the network source. */
	final LocationErrorListener networkListener = new NetworkLocationListener(this);
	/** Gets the fixes of the GPS service. */
	final LocationCallback serviceListener = new ServiceLocationListener(this);
	/** Set once the GPS service gave a fix, so it is not asked again. */
	boolean serviceFixReceived = false;
	/** The last error passed to the listener. */
	int lastError = 0;

	private Timer sessionTimer = null;
	private Timer nextRequestTimer = null;

	public NetworkLocationRequest(LocationCallback listener)
	{
		super(listener);
		// Keeps requesting after the first fix, and each network request gets its own time limit.
		repeating = true;
		timeoutMs = getNetworkLocationTimeout2();
	}

	/**
	 * Starts the network source and asks for the first fix.
	 * @return false if there is no network source or it could not be asked.
	 */
	@Override
	public final boolean isActive()
	{
		startTime = System.currentTimeMillis();
		try
		{
			provider = getLocationProvider();
			provider.start(networkListener, getApiKey());
		}
		catch (Exception e)
		{
			// Any failure to get or start the provider ends the request here, and the listener is
			// not called.
			trace(" | NetworkLocationRequest.isActive: " + e);
			return false;
		}
		return requestNetworkFix();
	}

	/**
	 * Asks the network source for a fix, within the request time limit; a refused request is
	 * tried again after the request period.
	 */
	final synchronized boolean requestNetworkFix()
	{
		if (cancelled || provider == null)
		{
			return false;
		}
		// Clears the previous request's timeout before the new one starts.
		timedOut = false;
		// The timer starts before the request, so a fix that arrives at once can still stop it.
		startSessionTimer();
		boolean requested = provider.requestLocationFix();
		if (!requested)
		{
			// A refused request leaves no timer running, and the retry comes one request period
			// later.
			stopSessionTimer();
			synchronizeRequest();
		}
		return requested;
	}

	/**
	 * Schedules the next network request one request period from now, replacing one already
	 * scheduled, so the requests follow the last fix.
	 */
	final synchronized void synchronizeRequest()
	{
		if (nextRequestTimer != null)
		{
			nextRequestTimer.cancel();
			nextRequestTimer = null;
		}
		// This is checked after the old timer is cancelled, so a cancelled request keeps nothing
		// scheduled.
		if (cancelled)
		{
			return;
		}
		nextRequestTimer = new Timer();
		// The timer only posts the task, and the request itself runs on the SDK thread. A period
		// of 0 or less becomes 1 ms.
		nextRequestTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				NbInternal.dispatchNoData(new NextRequestTask());
			}
		}, Math.max(1, getCellIdRequestTimer()));
	}

	/**
	 * The current network request ran out of time.
	 */
	final void onSessionTimeout()
	{
		stopSessionTimer();
		if (cancelled)
		{
			return;
		}
		timedOut = true;
		// The error goes out only while no fix has come; once there is a fix, a slow request
		// reports nothing.
		if (lastLocation == null && listener != null)
		{
			lastError = 9030;
			listener.onLocationError(lastError);
		}
		// Requests go on after a timeout as well.
		synchronizeRequest();
	}

	private synchronized void startSessionTimer()
	{
		stopSessionTimer();
		// A cancelled java.util.Timer cannot be scheduled again, so each request gets a new Timer
		// and thread.
		sessionTimer = new Timer();
		sessionTimer.schedule(new RequestTimeoutTask(), Math.max(1, timeoutMs));
	}

	final synchronized void stopSessionTimer()
	{
		if (sessionTimer != null)
		{
			sessionTimer.cancel();
			sessionTimer = null;
		}
	}

	final void startTimeoutTimer()
	{
		startTimeout();
	}

	final void stopTimeoutTimer()
	{
		stopTimeout();
	}

	final void trace(String message)
	{
		if (SdkFlags.DEBUG)
		{
			android.util.Log.d("NetworkLocationRequest", message);
		}
	}

	/**
	 * Stops both timers before the base class cancels the rest.
	 */
	@Override
	public final boolean cancel()
	{
		synchronized (this)
		{
			// This is set under the lock that requestNetworkFix and synchronizeRequest hold, so
			// neither starts a timer after cancel.
			cancelled = true;
			stopSessionTimer();
			if (nextRequestTimer != null)
			{
				nextRequestTimer.cancel();
				nextRequestTimer = null;
			}
		}
		return super.cancel();
	}
}
