package navbuilder.sdk;

/**
 * Passes onFixStatus to the delegate of a {@link ThreadedLocationListener} on the SDK thread.
 */
final class FixStatusTask extends TimedEntry
{
	private final ThreadedLocationListener owner;
	private final int status;

	FixStatusTask(ThreadedLocationListener owner, int status)
	{
		this.owner = owner;
		this.status = status;
	}

	@Override
	public final void reset()
	{
		// The delegate is read when the task runs, so a delegate cleared after posting gets
		// nothing.
		if (owner.delegate != null)
		{
			owner.delegate.onFixStatus(status);
		}
	}
}
