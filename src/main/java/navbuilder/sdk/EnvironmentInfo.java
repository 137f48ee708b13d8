/*
 * Read access to host name, port, path, string properties and keyed object lookups.
 */
package navbuilder.sdk;

public interface EnvironmentInfo {
	public int getPort();

	public String getPath();

	public Object lookup(String key);

	public String getHostName();

	public String getProperty(String key);
}
