package navbuilder.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Gets fixes from the platform GPS for the {@link LocationService} and turns them into
 * {@link GpsFix}es.
 */
final class DeviceLocationFixer implements LocationListener
{
	/** Least time between two GPS updates, in milliseconds. */
	private static final long MIN_UPDATE_TIME = 1000;

	LocationManager locationManager;
	LocationCallback callback;

	DeviceLocationFixer(LocationCallback callback, Context context)
	{
		this.callback = callback;
		// Without a context the manager stays null; requestLocationFix then fails and reports
		// 9030, and stopLocationFix does nothing.
		if (context != null)
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
	}

	/**
	 * Starts GPS updates; they go on until {@link #stopLocationFix()}. Without GPS the callback
	 * gets error 9030.
	 */
	final void requestLocationFix()
	{
		try
		{
			// Minimum distance 0 paces updates by time alone; callbacks run on the main looper, so
			// this may be called from a thread without one.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_TIME, 0,
				this, Looper.getMainLooper());
		}
		catch (RuntimeException e)
		{
			// no location manager, no GPS provider or no permission
			if (callback != null)
			{
				callback.onLocationError(9030);
			}
		}
	}

	final void stopLocationFix()
	{
		if (locationManager != null)
		{
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public final void onLocationChanged(Location location)
	{
		// Fixes keep coming until stopLocationFix; a null location is dropped.
		if (callback != null && location != null)
		{
			callback.onLocationChanged(toFix(location));
		}
	}

	/**
	 * Copies a platform fix; the valid mask tells which values it has: 4 position, 8 heading,
	 * 0x10 velocity, 0x20 time, 0x80 accuracy.
	 */
	static GpsFix toFix(Location location)
	{
		GpsFix fix = new GpsFix();
		// Position and time are always copied, so their bits are always set; altitude is copied
		// but has no bit.
		int valid = 4 | 0x20;
		fix.setLatitude(location.getLatitude());
		fix.setLongitude(location.getLongitude());
		fix.setAltitude(location.getAltitude());
		fix.setGpsTime(location.getTime());
		if (location.hasBearing())
		{
			fix.setHeading(location.getBearing());
			valid |= 8;
		}
		if (location.hasSpeed())
		{
			fix.setHorizontalVelocity(location.getSpeed());
			valid |= 0x10;
		}
		if (location.hasAccuracy())
		{
			// Rounded to whole meters: 12.5 becomes 13.
			fix.setAccuracy(Math.round(location.getAccuracy()));
			valid |= 0x80;
		}
		// Example: bearing and speed without accuracy give 4|0x20|8|0x10 = 0x3C; with all three
		// the mask is 0xBC.
		fix.setValid(valid);
		fix.setLabel(location.getProvider());
		return fix;
	}
}
