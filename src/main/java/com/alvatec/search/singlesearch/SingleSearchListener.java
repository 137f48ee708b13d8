package com.alvatec.search.singlesearch;

import com.alvatec.common.NBIListener;

/**
 * Receives the events of a single search and, before onRequestComplete, its results.
 */
public interface SingleSearchListener extends NBIListener
{
	/**
	 * The request passed is the one that got these results, so a page request can be built from
	 * it.
	 */
	void onSingleSearch(SingleSearchInformation information, SingleSearchRequest request);
}
