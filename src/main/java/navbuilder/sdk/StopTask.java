/*
 * A timed entry whose reset asks the analytics manager to start an upload.
 */
package navbuilder.sdk;

final class StopTask extends TimedEntry
{

	private AnalyticsManager engine;

	StopTask(AnalyticsManager analyticsManager)
	{
		engine = analyticsManager;
	}

	@Override
	public final void reset()
	{
		engine.startUpload();
	}
}
