/*
 * A final exception type derived from DataException that adds no members of its own.
 */
package navbuilder.sdk;

public final class ActionBase extends DataException
{

	public ActionBase()
	{
	}
}
