/*
 * Orders request records by creation time, oldest first, and never returns 0: equal times compare
 * as -1.
 */
package navbuilder.sdk;

final class SortKeyComparator
    implements TimedOrderable
{

	SortKeyComparator(AnalyticsManager analyticsManager)
	{
	}

	@Override
	public final int compare(Object obj, Object obj1)
	{
		return ((RequestRecord)obj).getCreatedAt() > ((RequestRecord)obj1).getCreatedAt() ? 1 : -1;
	}
}
