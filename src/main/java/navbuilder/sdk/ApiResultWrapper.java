/*
 * Holds one Location2 passed in at construction and hands it back unchanged from getHandler.
 */
package navbuilder.sdk;

public final class ApiResultWrapper
	implements HandlerProvider
{

	ApiResultWrapper(Location2 location2)
	{
		result = location2;
	}

	@Override
	public final Location2 getHandler()
	{
		return result;
	}

	private Location2 result;
}
