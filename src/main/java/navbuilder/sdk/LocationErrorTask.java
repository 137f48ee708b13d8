package navbuilder.sdk;

/**
 * Passes onLocationError to the delegate of a {@link ThreadedLocationListener} on the SDK thread.
 */
final class LocationErrorTask extends TimedEntry
{
	private final ThreadedLocationListener owner;
	private final int errorCode;

	LocationErrorTask(ThreadedLocationListener owner, int errorCode)
	{
		this.owner = owner;
		this.errorCode = errorCode;
	}

	@Override
	public final void reset()
	{
		// Checked at run time; a delegate cleared after posting drops the error.
		if (owner.delegate != null)
		{
			owner.delegate.onLocationError(errorCode);
		}
	}
}
