/*
 * A timed entry that, when reset runs, passes the scan results it was built with to the analytics
 * manager's onScanResults.
 */
package navbuilder.sdk;

final class BatchTask extends TimedEntry
{

	private AnalyticsManager engine;
	private WifiScanResult segments[];

	BatchTask(AnalyticsManager engine, WifiScanResult[] results)
	{
		this.engine = engine;
		this.segments = results;
	}

	@Override
	public final void reset()
	{
		engine.onScanResults(segments);
	}
}
