package navbuilder.sdk;

import java.util.Vector;

/**
 * The content of one event or movie listing: name, link, ratings, formatted texts and the search
 * filters it came with. A listing may carry several of each; the single-value getters read the
 * first one.
 */
public final class EventContent
{
	private String name;
	private String url;
	/**
	 * Each list starts empty with room for one; adds append, and the single-value getters read
	 * only the first element.
	 */
	private Vector ratings = new Vector(1);
	private Vector formattedTexts = new Vector(1);
	private Vector searchFilters = new Vector(1);

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getName()
	{
		return name;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final String getUrl()
	{
		return url;
	}

	public final void addBookmark(Bookmark rating)
	{
		// Later ratings are kept, but getRatingStar and getMPAARating read only the first one
		// added.
		ratings.addElement(rating);
	}

	public final boolean hasRating()
	{
		return ratings.size() > 0;
	}

	/**
	 * @return the star count of the first rating, or 0 without a rating
	 */
	public final int getRatingStar()
	{
		return hasRating() ? ((Bookmark)ratings.elementAt(0)).getStar() : 0;
	}

	/**
	 * @return the MPAA label of the first rating, or null without a rating
	 */
	public final String getMPAARating()
	{
		return hasRating() ? ((Bookmark)ratings.elementAt(0)).getLabel() : null;
	}

	public final void addFormattedText(FormattedTextList text)
	{
		formattedTexts.addElement(text);
	}

	/**
	 * @return the first formatted text, or null when there is none
	 */
	public final FormattedTextList getFormattedText()
	{
		return formattedTexts.size() > 0 ? (FormattedTextList)formattedTexts.elementAt(0) : null;
	}

	public final void addSearchFilter(FilterList filter)
	{
		searchFilters.addElement(filter);
	}

	/**
	 * Replaces all search filters by this one.
	 */
	public final void setSearchFilter(FilterList filter)
	{
		// Earlier filters are dropped; getFilter then searches this one alone until more are
		// added.
		searchFilters.removeAllElements();
		searchFilters.addElement(filter);
	}

	/**
	 * @return the value of the first filter with this key, searching the filters in the order
	 *         they were added, or null when no filter has the key
	 */
	public final String getFilter(String key)
	{
		// key must not be null, or key.equals throws NullPointerException. Example: with filters A
		// then B both holding the key, A's value is returned.
		int size = searchFilters.size();
		for (int i = 0; i < size; i++)
		{
			FilterList filters = (FilterList)searchFilters.elementAt(i);
			int count = filters.getFilterCount();
			for (int j = 0; j < count; j++)
			{
				KeyValue pair = filters.getFilter(j);
				if (key.equals(pair.getKey()))
				{
					return pair.getValue();
				}
			}
		}
		return null;
	}
}
