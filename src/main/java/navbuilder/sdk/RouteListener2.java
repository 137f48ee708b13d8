package navbuilder.sdk;

/**
 * One level of the cache: entries are stored and looked up by key, and dropped as a whole.
 */
public interface RouteListener2
{

	public abstract CacheEntry findResult(String s);

	/**
	 * Drops every entry.
	 */
	public abstract void onStart();

	/**
	 * Drops the entries no longer wanted, such as expired ones.
	 */
	public abstract void onComplete();

	public abstract void onResult(CacheEntry result);

	/**
	 * Writes pending changes out; nothing by default.
	 */
	public default void onStop()
	{
	}

	public default void close()
	{
		onStop();
	}

	public default void onReset()
	{
		onStart();
	}
}
