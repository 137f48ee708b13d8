package com.alvatec.search.singlesearch;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.SearchRegion;
import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.SdkContext;

import navbuilder.sdk.FilterList;
import navbuilder.sdk.GPSPoint;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.ResultHandler2;
import navbuilder.sdk.RouteResult;
import navbuilder.sdk.SearchRequest5;

/**
 * Searches for places by text around a point, page by page. A request is a text search, a sub
 * search on a suggestion, or the next or previous page of an earlier request. The listener gets
 * onRequestStart, then onSingleSearch and onRequestComplete, or onRequestError, onRequestTimeOut
 * or onRequestCancelled; these arrive through the engine's result dispatcher.
 */
public class SingleSearchRequest implements NBIRequest
{
	private final NBIContext context;
	private final String searchText;
	private final SearchRegion region;
	private final String category;
	private final int sliceSize;
	private final FilterList searchFilter;
	/**
	 * Both public search constructors pass 1 here. A page request passes the caller's value.
	 */
	private final byte iteratorCommand;
	/**
	 * Null for a new search. For a page request, it is the result the next or previous page is
	 * counted from.
	 */
	private final RouteResult previousResult;
	private final SingleSearchListener listener;
	private ResultHandler2 handler;

	/**
	 * A search for the text around the center of the region.
	 * @param category a category to search in, or null for any
	 * @param sliceSize the number of results per page
	 * @param searchSource where the search was started from; the server request does not carry it
	 */
	public SingleSearchRequest(NBIContext context, String searchText, SearchRegion region, String category,
			int sliceSize, int searchSource, SingleSearchListener listener)
	{
		// searchSource is dropped here. With no filter, startRequest builds the search from the
		// text and the category.
		this(context, searchText, region, category, sliceSize, null, (byte)1, null, listener);
	}

	/**
	 * A sub search on the suggestion at index: the search sends the suggestion's own search filter.
	 */
	public SingleSearchRequest(NBIContext context, SuggestionSearchInformation information, int index,
			SearchRegion region, int sliceSize, int searchSource, SingleSearchListener listener)
	{
		// The suggestion's first line becomes the search text. index must be valid in information,
		// since getSuggestMatch is called with it twice.
		this(context, information.getSuggestMatch(index).getLine1(), region, null, sliceSize,
				information.getSuggestMatch(index).getSearchFilter(), (byte)1, null, listener);
	}

	/**
	 * Another page of an earlier request: iterator command 2 asks for the next page, 3 for the
	 * previous one, counted from the page in information.
	 */
	public SingleSearchRequest(NBIContext context, SingleSearchRequest previous, SingleSearchInformation information,
			byte iteratorCommand, SingleSearchListener listener)
	{
		// Text, region, category, page size and filter come from the earlier request, so the same
		// query is asked again; only the command and the starting result change. The context given
		// here is used, not the earlier one's.
		this(context, previous.searchText, previous.region, previous.category, previous.sliceSize,
				previous.searchFilter, iteratorCommand, information.getResult(), listener);
	}

	private SingleSearchRequest(NBIContext context, String searchText, SearchRegion region, String category,
			int sliceSize, FilterList searchFilter, byte iteratorCommand, RouteResult previousResult,
			SingleSearchListener listener)
	{
		this.context = context;
		this.searchText = searchText;
		this.region = region;
		this.category = category;
		this.sliceSize = sliceSize;
		this.searchFilter = searchFilter;
		this.iteratorCommand = iteratorCommand;
		this.previousResult = previousResult;
		this.listener = listener;
	}

	/**
	 * Builds the search and starts it with a single search handler of the context's engine.
	 * @throws IllegalStateException if this request is already running
	 */
	public void startRequest()
	{
		// The center is read at start, not at construction, and the region must not be null.
		Coordinates center = region.getCenter();
		GPSPoint position = new GPSPoint(center.getLatitude(), center.getLongitude());
		SearchRequest5 search;
		// A search with a filter sets neither name nor category. The suggestion's filter carries
		// the search.
		if (searchFilter != null)
		{
			search = new SearchRequest5(position, searchText, searchFilter);
		}
		else
		{
			search = new SearchRequest5(position, searchText, 1);
			search.setName(searchText);
			if (category != null)
			{
				search.setCategory(category);
			}
		}
		// sliceSize caps the results of each page, and page requests inherit it.
		search.setMaxResults(sliceSize);
		// Always set, even for a new search, where previousResult is null.
		search.setSearchStyle(iteratorCommand, previousResult);
		// The handler is made once and reused on later starts. Cancelling before the first start
		// does nothing.
		if (handler == null)
		{
			handler = RequestFactory.createSingleSearchRequest(new Events(), (SdkContext)context.getInternalObject());
		}
		handler.handle(search);
	}

	/**
	 * Cancels the search if it is running; the listener then gets onRequestCancelled.
	 */
	public void cancelRequest()
	{
		if (handler != null)
		{
			handler.cancelRequest();
		}
	}

	/**
	 * Turns the dispatcher's events into the listener's callbacks.
	 */
	private final class Events implements navbuilder.sdk.SingleSearchListener
	{
		@Override
		public void onFetchEvent(NBRequest request, int event, NBException error, int progress, Object data)
		{
			// The dispatcher's event codes map to the listener callbacks as the cases show. Any
			// other code is ignored without a callback.
			switch (event)
			{
				case 5:
					listener.onRequestStart(SingleSearchRequest.this);
					break;
				case 6:
					listener.onRequestCancelled(SingleSearchRequest.this);
					break;
				case 7:
					listener.onRequestProgress(progress, SingleSearchRequest.this);
					break;
				case 8:
					listener.onRequestTimeOut(SingleSearchRequest.this);
					break;
				case 9:
					listener.onRequestComplete(SingleSearchRequest.this);
					break;
				case 10:
					// error is passed on only for event 10. The other cases do not look at it.
					listener.onRequestError(new NBIException(error), SingleSearchRequest.this);
					break;
				case 99:
					// Event 99 carries its results in data, which must be a RouteResult.
					listener.onSingleSearch(new SingleSearchInformation((RouteResult)data), SingleSearchRequest.this);
					break;
				default:
					break;
			}
		}
	}
}
