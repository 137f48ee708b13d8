package navbuilder.sdk;

import java.util.Vector;

/**
 * Entry points of the analytics for the rest of the engine: the events go to the
 * {@link AnalyticsManager}. Also holds the event type names that the server's analytics
 * configuration lists, by category number.
 */
public final class CategoryTable
{
	/** The event type names, by category number, in the order the configuration lists them. */
	public static String[] categoryNames = new String[0];

	private static final Vector names = new Vector();

	private CategoryTable()
	{
	}

	/**
	 * Forgets the event type names.
	 */
	public static synchronized void reset()
	{
		names.removeAllElements();
		categoryNames = new String[0];
	}

	/**
	 * Adds the name of the next category.
	 */
	public static synchronized void addEventType(String name)
	{
		// The category number is the insertion index, so the first name added is category 0.
		names.addElement(name);
		String[] copy = new String[names.size()];
		names.copyInto(copy);
		// A new array replaces the field on each add, so a reader holding the old array never sees
		// it change.
		categoryNames = copy;
	}

	/**
	 * Records a search.
	 * @return The id of the search event.
	 */
	public static int logSearchEvent(SearchRequest3 search)
	{
		return AnalyticsManager.getInstance().recordEvent(search);
	}

	/**
	 * Records a search.
	 * @return The id of the search event.
	 */
	public static int build(SearchRequest5 search)
	{
		return AnalyticsManager.getInstance().recordEvent(search);
	}

	/**
	 * Records a route from one place to another, with the reason it was asked for.
	 */
	public static void logRouteEvent(PoiRecord origin, PoiRecord destination, String reason)
	{
		AnalyticsManager.getInstance().recordTransition(origin, destination, reason);
	}

	/**
	 * Records a metric of a new route.
	 */
	public static void a(int metric, float value)
	{
		AnalyticsManager.getInstance().recordMetric(metric, value);
	}

	/**
	 * Records a navigation event.
	 */
	public static void a(String subclass, int ordinal, float value)
	{
		AnalyticsManager.getInstance().recordNavigationEvent(subclass, ordinal, value);
	}

	/**
	 * Gives a location fix to the Wi-Fi probe collection.
	 */
	public static void addLocation(WrappedLocation location)
	{
		AnalyticsManager.getInstance().setLocation(location);
	}

	/**
	 * Lets the analytics do their periodic work.
	 */
	public static void refresh()
	{
		AnalyticsManager.getInstance().execute();
	}
}
