package navbuilder.sdk;

/**
 * Failure while reading or decoding a stream.
 */
public class NavException extends SdkException
{
	public NavException(String msg)
	{
		// The message goes to SdkException unchanged.
		super(msg);
	}
}
