package navbuilder.sdk;

import java.io.IOException;

/**
 * Opens HTTP connections to the host, port and path the given environment names.
 */
public class ConnectionFactory
{
	/**
	 * Each call builds a new HttpConnection; nothing is pooled or reused between calls.
	 */
	public NetConnection open(final EnvironmentInfo env) throws IOException
	{
		return new HttpConnection(env);
	}
}
