package navbuilder.sdk;

/**
 * A reply does not have the expected shape.
 */
public class ParseException extends RuntimeException
{
	/**
	 * It is unchecked, so parsing code need not declare it.
	 */
	public ParseException(String msg)
	{
		super(msg);
	}
}
