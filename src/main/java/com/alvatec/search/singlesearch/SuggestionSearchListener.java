package com.alvatec.search.singlesearch;

import com.alvatec.common.NBIListener;

/**
 * Receives the events of a suggestion search and, before onRequestComplete, its suggestions.
 */
public interface SuggestionSearchListener extends NBIListener
{
	/**
	 * Called on the main thread once per successful reply, just before onRequestComplete.
	 */
	void onSuggestionSearch(SuggestionSearchInformation information, SuggestionSearchRequest request);
}
