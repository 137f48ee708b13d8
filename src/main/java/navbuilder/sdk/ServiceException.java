package navbuilder.sdk;

/**
 * A storage service failed.
 */
public class ServiceException extends RuntimeException
{
	/**
	 * Unchecked, so callers of the storage methods need not declare it.
	 */
	public ServiceException()
	{
	}

	public ServiceException(String msg)
	{
		super(msg);
	}
}
