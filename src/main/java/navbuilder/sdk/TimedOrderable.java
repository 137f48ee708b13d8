package navbuilder.sdk;

/**
 * Orders two objects for the sorters: negative, zero or positive (the sorters test for 1) when the
 * first is less than, equal to or greater than the second.
 */
public interface TimedOrderable
{
	/**
	 * Return exactly 1 for greater, because the sorters test for 1.
	 */
	int compare(Object first, Object second);
}
