package navbuilder.sdk;

/**
 * Posted a while after the GPS pin's balloon was hidden: looks up the pin's address again.
 */
final class PinUpdateTask implements Runnable
{
	private final GpsPinOverlay overlay;

	PinUpdateTask(GpsPinOverlay overlay)
	{
		this.overlay = overlay;
	}

	@Override
	public final void run()
	{
		// The overlay does the lookup; this task only brings the call to the posting thread.
		overlay.setPinVisible(true, false);
	}
}
