/*
 * An EntityFilter whose key is "theater-id"; nothing else is overridden.
 */
package navbuilder.sdk;

public final class TheaterIdRequest extends EntityFilter
{

	public TheaterIdRequest()
	{
	}

	@Override
	protected final String getKey2()
	{
		return "theater-id";
	}
}
