package navbuilder.sdk;

import android.content.Context;

import java.util.Vector;

/**
 * Shares the GPS of the {@link LocationService} among the fix requests: each one that asks for
 * a fix gets every GPS fix until it is removed. The last fix is kept for requests that can use
 * a recent one.
 */
public final class GpsManager implements LocationCallback
{
	private static GpsManager instance = null;

	private final Vector listeners = new Vector();
	private GpsFix lastFix = null;
	/**
	 * Meaningful only while lastFix is non-null; both are guarded by this.
	 */
	private long lastFixTime = 0;

	private GpsManager()
	{
	}

	/**
	 * @param config Not used; the GPS is the device's.
	 */
	public static synchronized GpsManager getInstance(LocationConfig2 config)
	{
		if (instance == null)
		{
			instance = new GpsManager();
		}
		return instance;
	}

	private static LocationService getService()
	{
		return LocationService.getInstance((Context) null);
	}

	public final boolean isEnabled()
	{
		return getService().isEnabled();
	}

	public final boolean isGpsWarm()
	{
		return getService().isGpsWarm();
	}

	public final int getGpsStatus()
	{
		return getService().getGpsStatus();
	}

	/**
	 * Adds a listener for GPS fixes and starts the GPS.
	 * @param listener Gets the fixes until it is removed.
	 * @param timeout The time the caller waits, in milliseconds; the caller keeps the timer.
	 * @return false if the GPS could not be started.
	 */
	public final boolean requestFix(LocationCallback listener, int timeout)
	{
		synchronized (listeners)
		{
			// Null is ignored and a listener already present is not added twice, so one
			// removeListener undoes it.
			if (listener != null && !listeners.contains(listener))
			{
				listeners.addElement(listener);
			}
		}
		LocationService service = getService();
		// Registers this manager and asks for a fix on every call, even when the listener was
		// already present.
		return service.setListener(this) && service.requestLocationFix();
	}

	/**
	 * Removes a listener; the GPS is stopped when none is left.
	 */
	public final void removeListener(LocationCallback listener)
	{
		boolean none;
		synchronized (listeners)
		{
			listeners.removeElement(listener);
			// Checked inside the lock, but the GPS is stopped outside it so the service call holds
			// no lock.
			none = listeners.isEmpty();
		}
		if (none)
		{
			// Also runs when the listener was never added, as long as the set is empty.
			getService().stopLocationFix();
		}
	}

	public final synchronized GpsFix getLastFix()
	{
		return lastFix;
	}

	/**
	 * @return Milliseconds since the last fix, or Long.MAX_VALUE if there was none.
	 */
	public final synchronized long getTimeSinceLastFix()
	{
		// Example: a fix taken 1500 ms ago gives 1500.
		return lastFix == null ? Long.MAX_VALUE : System.currentTimeMillis() - lastFixTime;
	}

	/**
	 * Callbacks run on a copy, so a listener may add or remove listeners while it is called, with
	 * no lock held.
	 */
	private LocationCallback[] copyListeners()
	{
		synchronized (listeners)
		{
			LocationCallback[] copy = new LocationCallback[listeners.size()];
			listeners.copyInto(copy);
			return copy;
		}
	}

	@Override
	public final void onLocationChanged(GpsFix fix)
	{
		// Fix and time are set together under this, the lock getLastFix and getTimeSinceLastFix
		// take.
		synchronized (this)
		{
			lastFix = fix;
			lastFixTime = System.currentTimeMillis();
		}
		LocationCallback[] copy = copyListeners();
		for (int i = 0; i < copy.length; i++)
		{
			// Listeners hear of the fix after it is stored, so getLastFix inside a callback
			// returns it.
			copy[i].onLocationChanged(fix);
		}
	}

	@Override
	public final void onFixStatus(int status)
	{
		LocationCallback[] copy = copyListeners();
		for (int i = 0; i < copy.length; i++)
		{
			copy[i].onFixStatus(status);
		}
	}

	@Override
	public final void onLocationError(int error)
	{
		LocationCallback[] copy = copyListeners();
		for (int i = 0; i < copy.length; i++)
		{
			copy[i].onLocationError(error);
		}
	}

	@Override
	public final void providerStateChanged(int state)
	{
		LocationCallback[] copy = copyListeners();
		for (int i = 0; i < copy.length; i++)
		{
			copy[i].providerStateChanged(state);
		}
	}
}
