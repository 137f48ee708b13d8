package navbuilder.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP connection over java.net.HttpURLConnection. The URL comes from the environment: a host
 * that already holds a scheme is used as the whole URL, otherwise it is built from host, port
 * (when positive) and path. The method is the "request.type" property, POST when unset.
 */
public class HttpConnection implements NetConnection
{
	private HttpURLConnection connection;

	public HttpConnection(final EnvironmentInfo env) throws IOException
	{
		final String host = env.getHostName();
		if (host == null) {
			throw new IOException("no host");
		}
		final StringBuilder url = new StringBuilder(host.length() + 32);
		if (host.indexOf("://") > 0) {
			url.append(host);
		} else {
			url.append("http://").append(host);
			// A port of 0 or below leaves the scheme's default port.
			if (env.getPort() > 0) {
				url.append(':').append(env.getPort());
			}
			url.append('/');
			final String path = env.getPath();
			if (path != null) {
				url.append(path.startsWith("/") ? path.substring(1) : path);
			}
		}
		String method = env.getProperty("request.type");
		if (method == null) {
			method = "POST";
		}
		this.connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		this.connection.setRequestMethod(method);
		this.connection.setUseCaches(false);
		this.connection.setDoInput(true);
		// Only POST gets an output stream; other methods send no body.
		this.connection.setDoOutput("POST".equals(method));
		final int timeout = parseTimeout(env.getProperty("connection_read_timeout"));
		// A missing, unparsable or non-positive timeout keeps the platform defaults.
		if (timeout > 0) {
			this.connection.setConnectTimeout(timeout);
			this.connection.setReadTimeout(timeout);
		}
	}

	private static int parseTimeout(final String value)
	{
		try {
			return value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public OutputStream openOutputStream() throws IOException
	{
		return this.connection.getOutputStream();
	}

	/**
	 * Connects if needed; a status outside 2xx fails with the status code.
	 */
	@Override
	public InputStream openInputStream() throws IOException
	{
		// getResponseCode connects and sends the request if that has not happened yet.
		final int status = this.connection.getResponseCode();
		if (status < 200 || status >= 300) {
			// Example: a 404 fails with status code 404 and the server's message.
			throw new HttpStatusException(status, "HTTP status " + status + " " + this.connection.getResponseMessage());
		}
		return this.connection.getInputStream();
	}

	public InputStream openStream() throws IOException
	{
		return openInputStream();
	}

	public String getHeaderField(final String name)
	{
		return this.connection.getHeaderField(name);
	}

	@Override
	public void close() throws IOException
	{
		// A second close does nothing; after close the other methods throw NullPointerException.
		if (this.connection != null) {
			this.connection.disconnect();
			this.connection = null;
		}
	}
}
