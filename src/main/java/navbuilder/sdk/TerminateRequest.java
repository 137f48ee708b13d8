package navbuilder.sdk;

/**
 * Timed entry that stops the analytics manager on the event queue: its periodic callback is
 * removed and the store header written if it changed.
 */
final class TerminateRequest extends TimedEntry
{
	private AnalyticsManager manager;

	TerminateRequest(AnalyticsManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void reset()
	{
		// reset runs when the timed entry fires; the manager is enqueued first, then its header is
		// written.
		NbInternal.getInstance().enqueueCallback(this.manager);
		this.manager.writeStoreHeader();
	}
}
