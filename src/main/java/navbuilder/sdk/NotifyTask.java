package navbuilder.sdk;

/**
 * Timed entry that passes one record to the engine on reset.
 */
final class NotifyTask extends TimedEntry
{

	NotifyTask(AnalyticsManager analyticsManager, RequestRecord requestrecord)
	{
		engine = analyticsManager;
		result = requestrecord;
	}

	@Override
	public final void reset()
	{
		engine.handleRecord(result);
	}

	private AnalyticsManager engine;
	private RequestRecord result;
}
