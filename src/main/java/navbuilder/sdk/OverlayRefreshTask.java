package navbuilder.sdk;

/**
 * Runs on the map view's thread: refreshes the layers whose content is due.
 */
final class OverlayRefreshTask implements Runnable
{
	/**
	 * The timer whose layers the static refresh works on.
	 */
	private final PinOverlay.OverlayTimer timer;

	OverlayRefreshTask(PinOverlay.OverlayTimer timer)
	{
		this.timer = timer;
	}

	@Override
	public final void run()
	{
		PinOverlay.OverlayTimer.refreshEngines(timer);
	}
}
