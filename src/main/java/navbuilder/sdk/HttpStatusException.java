package navbuilder.sdk;

import java.io.IOException;

/**
 * An HTTP request answered with a status other than success.
 */
public class HttpStatusException extends IOException
{
	private final int statusCode;

	public HttpStatusException(int statusCode, String msg)
	{
		super(msg);
		// The code lets callers tell HTTP failures from other IO errors.
		this.statusCode = statusCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}
}
