package navbuilder.sdk;

/**
 * Counts each recorded key while writing its id.
 */
final class EventCounter extends OutputBuffer
{
	public EventCounter()
	{
		this.eventCount = 0;
	}
	
	/**
	 * Writes the id of the given cache key and counts the event.
	 * @param key
	 *            the cache key to record.
	 */
	public final void add(CacheKey key)
	{
		// Writes only the key id, a long.
		this.writeLong(key.id);
		this.eventCount++;
	}
	
	/** Ends recording; the ids are already written. */
	public final void finish()
	{
		close();
	}

	public final byte[] toByteArray()
	{
		return getBuffer().toByteArray();
	}

	/** The total number of events recorded. */
	public long eventCount;
		
}
