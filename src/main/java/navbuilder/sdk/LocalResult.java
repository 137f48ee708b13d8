package navbuilder.sdk;

import java.util.Vector;

/**
 * The places found by a local search, in reply order, with the paging state of the reply.
 */
public final class LocalResult extends ResultSet
{
	private Vector results = new Vector();

	public final void addResult(SearchRequest4 place)
	{
		// Kept in arrival order, the order getResult indexes.
		results.addElement(place);
	}

	/**
	 * The iteration state is what a follow-up search continues from.
	 */
	public final void setIterState(Object state)
	{
		// Stored in the base's result field.
		result = state;
	}

	/**
	 * An exhausted iteration has no more results.
	 */
	public final void setIterExhausted(boolean exhausted)
	{
		done = exhausted;
	}

	@Override
	public final int getResultCount()
	{
		return results.size();
	}

	@Override
	public final SearchRequest4 getResult(int index) throws IndexOutOfBoundsException
	{
		// An index out of range throws ArrayIndexOutOfBoundsException, which is an
		// IndexOutOfBoundsException.
		return (SearchRequest4)results.elementAt(index);
	}
}
