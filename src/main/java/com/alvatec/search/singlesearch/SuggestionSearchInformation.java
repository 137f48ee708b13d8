package com.alvatec.search.singlesearch;

import navbuilder.sdk.SuggestionList;

/**
 * The suggestions a suggestion search returned, in reply order.
 */
public class SuggestionSearchInformation
{
	private final SuggestionList suggestions;

	SuggestionSearchInformation(SuggestionList suggestions)
	{
		this.suggestions = suggestions;
	}

	public int getResultCount()
	{
		return suggestions.getResultCount();
	}

	/**
	 * @throws IndexOutOfBoundsException if index is outside 0 to getResultCount() - 1
	 */
	public SuggestMatch getSuggestMatch(int index)
	{
		// Each call wraps the match in a new SuggestMatch, so two calls for one index give two
		// different objects.
		return new SuggestMatch(suggestions.getMatch(index));
	}
}
