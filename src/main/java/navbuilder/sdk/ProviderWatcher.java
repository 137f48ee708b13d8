package navbuilder.sdk;

/**
 * Starts a Wi-Fi scan for a new network location provider, so that scan results are ready by
 * the time the provider is asked for a fix.
 */
final class ProviderWatcher
{
	ProviderWatcher(CellWifiLocationProvider provider)
	{
		LocationTracker tracker = LocationTracker.getInstance();
		// A scan starts only when a tracker exists and its Wi-Fi state is 2.
		if (tracker != null && tracker.getWifiState() == 2)
		{
			tracker.startScan();
		}
	}
}
