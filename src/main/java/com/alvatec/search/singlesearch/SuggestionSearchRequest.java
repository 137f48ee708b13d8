package com.alvatec.search.singlesearch;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.SearchRegion;
import com.navbuilder.nb.NBException;

import navbuilder.sdk.GPSPoint;
import navbuilder.sdk.MainThreadPoster;
import navbuilder.sdk.Request;
import navbuilder.sdk.RequestListener;
import navbuilder.sdk.SearchRequest5;
import navbuilder.sdk.SearchRequest6;
import navbuilder.sdk.SuggestParser;
import navbuilder.sdk.SuggestionList;
import navbuilder.sdk.XmlNode;

/**
 * Asks the server for suggestions that match the text typed so far, around a point. The listener
 * gets onRequestStart, then onSuggestionSearch and onRequestComplete, or onRequestError,
 * onRequestTimeOut or onRequestCancelled, all on the main thread.
 */
public class SuggestionSearchRequest implements NBIRequest
{
	private final String searchText;
	private final SearchRegion region;
	private final int sliceSize;
	private final SuggestionSearchListener listener;
	/**
	 * Set only while a search runs; every ending reply clears it, and startRequest refuses to run
	 * while it is set.
	 */
	private SearchRequest6 request;

	/**
	 * @param sliceSize the largest number of suggestions to return
	 * @param searchSource where the search was started from; the server request does not carry it
	 */
	public SuggestionSearchRequest(NBIContext context, String searchText, SearchRegion region, int sliceSize,
			int searchSource, SuggestionSearchListener listener)
	{
		this.searchText = searchText;
		this.region = region;
		this.sliceSize = sliceSize;
		this.listener = listener;
	}

	/**
	 * Sends the suggest search.
	 * @throws IllegalStateException if this request is already running
	 */
	public void startRequest()
	{
		if (request != null)
		{
			throw new IllegalStateException("Another request is in progress");
		}
		// Only the region's center goes into the request; the rest of the region is not sent.
		Coordinates center = region.getCenter();
		SearchRequest5 search = new SearchRequest5(new GPSPoint(center.getLatitude(), center.getLongitude()), searchText, 2);
		search.setName(searchText);
		// sliceSize becomes the request's result limit.
		search.setMaxResults(sliceSize);
		request = new SearchRequest6(search, new Replies(), 2);
		// Posted before start(), so onRequestStart is queued ahead of any event a reply posts.
		post(new Runnable()
		{
			public void run()
			{
				listener.onRequestStart(SuggestionSearchRequest.this);
			}
		});
		request.start();
	}

	/**
	 * Cancels the search if it is running; the listener then gets onRequestCancelled.
	 */
	public void cancelRequest()
	{
		// Does nothing when no search runs; onRequestCancelled comes only once the server request
		// reports the cancel through onCancel.
		if (request != null)
		{
			request.cancel();
		}
	}

	private void post(Runnable event)
	{
		MainThreadPoster.getInstance().post(event);
	}

	/**
	 * Takes the replies of the server request, which arrive on the network thread, and hands them
	 * to the listener on the main thread. Every ending frees the request for another start.
	 */
	private final class Replies implements RequestListener
	{
		@Override
		public void onResponse(Request reply, XmlNode response)
		{
			final SuggestionSearchInformation information;
			try
			{
				// Parsed before request is cleared because the parser is handed the running
				// request. A parse failure goes through onError, so the listener gets
				// onRequestError and the request is freed.
				information = new SuggestionSearchInformation(SuggestParser.parseSuggestions(response, request));
			}
			catch (RuntimeException e)
			{
				onError(reply, new NBException(66, e));
				return;
			}
			// Cleared before the events are posted, so the listener can start this request again
			// from inside them.
			request = null;
			post(new Runnable()
			{
				public void run()
				{
					listener.onSuggestionSearch(information, SuggestionSearchRequest.this);
					listener.onRequestComplete(SuggestionSearchRequest.this);
				}
			});
		}

		@Override
		public void onError(Request reply, final NBException error)
		{
			request = null;
			post(new Runnable()
			{
				public void run()
				{
					listener.onRequestError(new NBIException(error), SuggestionSearchRequest.this);
				}
			});
		}

		@Override
		public void onProgress(Request reply, final int progress)
		{
			// Progress does not end the search, so request stays set.
			post(new Runnable()
			{
				public void run()
				{
					listener.onRequestProgress(progress, SuggestionSearchRequest.this);
				}
			});
		}

		@Override
		public void onCancel(Request reply)
		{
			request = null;
			post(new Runnable()
			{
				public void run()
				{
					listener.onRequestCancelled(SuggestionSearchRequest.this);
				}
			});
		}

		@Override
		public void onTimeout(Request reply)
		{
			request = null;
			post(new Runnable()
			{
				public void run()
				{
					listener.onRequestTimeOut(SuggestionSearchRequest.this);
				}
			});
		}
	}
}
