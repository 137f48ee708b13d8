/*
 * A timed entry that, when reset runs, asks the analytics manager to persist the request record it
 * was built with.
 */
package navbuilder.sdk;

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
		engine.persist(result);
	}

	private AnalyticsManager engine;
	private RequestRecord result;
}
