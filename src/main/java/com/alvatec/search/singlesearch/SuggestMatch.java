package com.alvatec.search.singlesearch;

import navbuilder.sdk.FilterList;
import navbuilder.sdk.MatchInfo;

/**
 * One suggestion of a suggestion search: two lines of text and the kind of match. Match types
 * are 1 POI, 2 address, 3 airport, 4 gas station and 5 category.
 */
public class SuggestMatch
{
	/**
	 * Every getter reads straight from this match at call time.
	 */
	private final MatchInfo match;

	/**
	 * Package-private, so only classes of this package build suggestions, here from a reply's
	 * list.
	 */
	SuggestMatch(MatchInfo match)
	{
		this.match = match;
	}

	public String getLine1()
	{
		return match.getLine1();
	}

	public String getLine2()
	{
		return match.getLine2();
	}

	public int getMatchType()
	{
		return match.getMatchType();
	}

	/**
	 * The search filter that a sub search on this suggestion sends; null when the suggestion came
	 * without one.
	 */
	FilterList getSearchFilter()
	{
		return match.getParameters();
	}
}
