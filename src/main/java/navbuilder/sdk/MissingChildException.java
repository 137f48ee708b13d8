/*
 * Parse failure for an absent child; the message names that child.
 */
package navbuilder.sdk;

public final class MissingChildException extends ParseException
{
	public MissingChildException(String child)
	{
		super("missing child " + child);
	}
}
