/*
 * Base for search requests. It holds the search position, language, result limit, display mode,
 * bounds, option flags and a state object, plus a filter list and a scheme that subclasses supply.
 * setSearchStyle links a follow-up search to an earlier result by taking that result's state. The
 * many fixed getters return constant values whatever the request holds.
 */
package navbuilder.sdk;

import java.util.Vector;

public abstract class SearchRequest3
{
	/**
	 * A shared zero-length marker that keeps state non-null; style 1 and a previous result with no
	 * state both fall back to it.
	 */
	private static final Object EMPTY_STATE = new byte[0];
	private LatLonSource position;
	/**
	 * Stays -1, as no method of this class changes it.
	 */
	private int startIndex = -1;
	private String language;
	private int maxResults;
	private Object state;
	private byte searchStyle;
	private String displayMode;
	private String cursor;
	private GeoLocatable upperBound;
	private GeoLocatable lowerBound;
	private boolean resultsPending;
	private boolean expanded;
	private boolean verbose;
	public boolean enabled;
	private byte mode;
	private CacheEntry listener;
	/**
	 * Not assigned in this class, so a subclass must set it before setName, setCategory or
	 * setSortBy are called; otherwise they throw NullPointerException.
	 */
	protected FilterList parameters;
	protected String scheme;

	protected SearchRequest3(LatLonSource position)
	{
		super();
		language = "en-US";
		maxResults = 10;
		state = EMPTY_STATE;
		searchStyle = 1;
		upperBound = null;
		lowerBound = null;
		enabled = true;
		mode = 0;
		displayMode = "screen";
		cursor = "";
		this.position = position;
		// The fields are set before this check, but the exception still stops construction; only a
		// non-null CellGroup or GeoLocatable position is accepted.
		if(position == null || !(position instanceof CellGroup) && !(position instanceof GeoLocatable))
		{
			throw new IllegalArgumentException("Unknown position type");
		}
	}

	public final void setMaxResults(int maxResults)
	{
		this.maxResults = maxResults;
	}

	public void setName(String name)
	{
		KeyValue filter = new KeyValue("name", name);
		parameters.putFilter(filter);
	}

	/**
	 * Uses addFilter, where setName and setSortBy use putFilter.
	 */
	public final void setCategory(String category)
	{
		KeyValue filter = new KeyValue("category", category);
		parameters.addFilter(filter);
	}

	public final void setSortBy(String sortBy)
	{
		KeyValue filter = new KeyValue("sort-by", sortBy);
		parameters.putFilter(filter);
	}

	/**
	 * Accepts styles 1, 2 and 3. Style 1 clears the state but leaves displayMode as it was, so a
	 * request moved from style 2 back to 1 still shows "more". Styles 2 and 3 need a non-null
	 * previous result.
	 */
	public final void setSearchStyle(byte style, AbstractResult previous)
	{
		if(style != 1 && style != 3 && style != 2)
		{
			throw new IllegalArgumentException("Unknown search style");
		}
		else
		{
			searchStyle = style;
			if(style != 3 && style != 2)
			{
				state = EMPTY_STATE;
			}
			else
			{
				// Continuing searches resume from the state of the previous result
				if(previous != null)
				{
					state = previous.getResult();
					if(state == null)
					{
						state = EMPTY_STATE;
					}

					displayMode = "more";
				}
				else
				{
					throw new IllegalArgumentException("ProxPOIInformation cannot be null.");
				}
			}
		}
	}

	public final void setLanguage(String language)
	{
		this.language = language;
	}

	public final void setBounds(GeoLocatable upper, GeoLocatable lower)
	{
		upperBound = upper;
		lowerBound = lower;
	}

	public final void setOptions(boolean pending, boolean expanded, boolean verbose)
	{
		resultsPending = false;
		this.expanded = expanded;
		this.verbose = verbose;
	}

	public final LatLonSource getPosition()
	{
		return position;
	}

	public final void setListener(CacheEntry listener)
	{
		this.listener = listener;
	}

	public final int getStartIndex()
	{
		return startIndex;
	}

	/**
	 * This getter and the ones like it below return fixed values (zero, false or null) regardless
	 * of the request's fields.
	 */
	public final int getTimeout()
	{
		return 0;
	}

	public final byte getPriority()
	{
		return 0;
	}

	public final int getMaxResults()
	{
		return maxResults;
	}

	public final Vector getFilters()
	{
		return null;
	}

	public final int getLimit()
	{
		return 0;
	}

	public final int getOffset()
	{
		return 0;
	}

	public final String getCursor()
	{
		return this.cursor;
	}

	public final byte getSearchStyle()
	{
		return searchStyle;
	}

	public final Object getState()
	{
		return state;
	}

	public final FilterList getParameters()
	{
		return parameters;
	}

	public final GeoLocatable getUpperBound()
	{
		return upperBound;
	}

	public final GeoLocatable getLowerBound()
	{
		return lowerBound;
	}

	public final boolean isResultsPending()
	{
		return resultsPending;
	}

	public final boolean isExpanded()
	{
		return expanded;
	}

	public final boolean isVerbose()
	{
		return verbose;
	}

	public final boolean isCacheable()
	{
		return false;
	}

	public final CacheEntry getListener()
	{
		return listener;
	}

	public final boolean isOffline()
	{
		return false;
	}

	public final boolean isCompact()
	{
		return false;
	}

	public final boolean isStrict()
	{
		return false;
	}

	/**
	 * Like the other feature flags above, information-only searches are not supported, so results
	 * are always parsed in full.
	 */
	public final boolean isInfoOnly()
	{
		return false;
	}

	public final String getDisplayMode()
	{
		return displayMode;
	}

	public final String getFormat()
	{
		return null;
	}

	public final String getLanguage()
	{
		return language;
	}

	public final byte[] getRouteID()
	{
		return null;
	}

	public final int getWidth()
	{
		return 0;
	}

	public final String getScheme()
	{
		return scheme;
	}
}
