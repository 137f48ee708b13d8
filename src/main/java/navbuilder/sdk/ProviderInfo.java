/*
 * Cache entry built directly from a key and a byte buffer.
 */
package navbuilder.sdk;

public final class ProviderInfo extends CacheEntry {
	public ProviderInfo(String key, byte[] buf){
		this.key=key; this.data = buf;
	}
}
