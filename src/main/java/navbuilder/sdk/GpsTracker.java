package navbuilder.sdk;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Follows the platform GPS: whether it is on, how many satellites it sees (through
 * {@link GpsStatusListener}) and when it last gave a fix.
 */
public final class GpsTracker
{
	/** A fix younger than this keeps the GPS warm, in milliseconds. */
	private static final long WARM_FIX_AGE = 60000;
	/** Satellites needed for a fix. */
	private static final int WARM_SATELLITES = 3;

	LocationManager locationManager;
	GpsStatus gpsStatus;
	/**
	 * Written by the status listener and read by isGpsWarm, which may run on different threads.
	 */
	final AtomicInteger satelliteCount = new AtomicInteger(0);
	private GpsStatusListener statusListener;
	/**
	 * -1 means no fix yet; getTimeSinceLastFix then gives Long.MAX_VALUE.
	 */
	private long lastFixTime = -1;

	private GpsTracker(Context context)
	{
		if (context != null)
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		// Without a manager no status listener is added, satellites stay at 0 and isEnabled is
		// false.
		if (locationManager != null)
		{
			statusListener = new GpsStatusListener(this);
			try
			{
				locationManager.addGpsStatusListener(statusListener);
			}
			catch (RuntimeException e)
			{
				// no permission or no looper on this thread: satellites are not counted
				statusListener = null;
			}
		}
	}

	public static GpsTracker create(Context context)
	{
		return new GpsTracker(context);
	}

	/**
	 * Notes a fix the GPS gave.
	 */
	public final void submitFix(GpsFix fix)
	{
		if (fix != null)
		{
			// Only the time is kept; a null fix leaves it unchanged.
			lastFixTime = System.currentTimeMillis();
		}
	}

	public final boolean isEnabled()
	{
		try
		{
			// A missing manager, or a provider query that throws, counts as off.
			return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	/**
	 * The GPS is warm, so a fix comes soon, when it gave a fix in the last minute or sees enough
	 * satellites for one.
	 */
	public final boolean isGpsWarm()
	{
		// Example: a fix 30 s ago is warm whatever the satellites; with no fix, 3 visible
		// satellites are needed.
		return getTimeSinceLastFix() < WARM_FIX_AGE || satelliteCount.get() >= WARM_SATELLITES;
	}

	/**
	 * @return 0 while the GPS is on; 2, temporarily unavailable as the providers number their
	 * states, while it is off.
	 */
	public final int getGpsStatus()
	{
		return isEnabled() ? 0 : 2;
	}

	/**
	 * @return Milliseconds since the last fix, or Long.MAX_VALUE if there was none.
	 */
	public final long getTimeSinceLastFix()
	{
		return lastFixTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() - lastFixTime;
	}

	public final void destroy()
	{
		if (locationManager != null && statusListener != null)
		{
			// Removed before the fields are cleared; after destroy, isEnabled is false.
			locationManager.removeGpsStatusListener(statusListener);
		}
		statusListener = null;
		locationManager = null;
		gpsStatus = null;
	}
}
