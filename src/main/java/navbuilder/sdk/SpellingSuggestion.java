package navbuilder.sdk;

/**
 * A spelling suggestion of a search reply: the search filter that repeats the search with the
 * suggested spelling.
 */
public final class SpellingSuggestion
{
	private FilterList filter;

	/**
	 * Keeps the given filter as it is.
	 */
	public SpellingSuggestion(FilterList filter)
	{
		this.filter = filter;
	}
}
