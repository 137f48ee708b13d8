package navbuilder.sdk;

/**
 * Summary result delivered to the event, movie and theater search listeners.
 */
public abstract class RouteData extends SummaryResult
{
	protected RouteData()
	{
	}
}
