/*
 * An abstract result exposing an indexed list of SearchRequest4 items and their count.
 */
package navbuilder.sdk;

public abstract class ResultSet extends AbstractResult
{
	protected ResultSet()
	{
		super();
	}

	public abstract int getResultCount();

	public abstract SearchRequest4 getResult(int index) throws IndexOutOfBoundsException;
}
