package navbuilder.sdk;

import java.util.Vector;

/**
 * The suggestions returned for one query text.
 */
public final class SuggestionList
{
	private final String queryText;
	/**
	 * Kept in the order add was called; getMatch indexes into this order.
	 */
	private final Vector matches = new Vector();

	public SuggestionList(String queryText)
	{
		this.queryText = queryText;
	}

	/**
	 * A null match is stored too and comes back as null from getMatch.
	 */
	public void add(MatchInfo match)
	{
		matches.addElement(match);
	}

	public int getResultCount()
	{
		return matches.size();
	}

	/**
	 * Throws IndexOutOfBoundsException outside 0 to getResultCount() - 1.
	 */
	public MatchInfo getMatch(int index)
	{
		return (MatchInfo)matches.elementAt(index);
	}
}
