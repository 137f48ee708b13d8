package navbuilder.sdk;

/**
 * Bytes with a description, such as an icon or provider data.
 */
public final class NamedBytes extends CacheEntry
{
	public NamedBytes(String description, byte[] data)
	{
		// Both arguments go to CacheEntry unchanged.
		super(description, data);
	}
}
