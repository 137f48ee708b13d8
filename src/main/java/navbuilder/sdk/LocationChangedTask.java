package navbuilder.sdk;

/**
 * Passes onLocationChanged to the delegate of a {@link ThreadedLocationListener} on the SDK thread.
 */
final class LocationChangedTask extends TimedEntry
{
	private final ThreadedLocationListener owner;
	private final GpsFix location;

	LocationChangedTask(ThreadedLocationListener owner, GpsFix location)
	{
		this.owner = owner;
		this.location = location;
	}

	@Override
	public final void reset()
	{
		// Checked at run time; a delegate cleared after posting drops the fix.
		if (owner.delegate != null)
		{
			owner.delegate.onLocationChanged(location);
		}
	}
}
