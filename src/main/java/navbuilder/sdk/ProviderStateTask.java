package navbuilder.sdk;

/**
 * Passes providerStateChanged to the delegate of a {@link ThreadedLocationListener} on the SDK thread.
 */
final class ProviderStateTask extends TimedEntry
{
	private final ThreadedLocationListener owner;
	private final int state;

	ProviderStateTask(ThreadedLocationListener owner, int state)
	{
		this.owner = owner;
		this.state = state;
	}

	/**
	 * The delegate is read when the task runs, not when it is queued, so a delegate cleared in
	 * between gets no call.
	 */
	@Override
	public final void reset()
	{
		if (owner.delegate != null)
		{
			owner.delegate.providerStateChanged(state);
		}
	}
}
