package com.alvatec.search.image;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIRequest;

import navbuilder.sdk.CouponImageListener;
import navbuilder.sdk.ImageUrlSource;
import navbuilder.sdk.LoadImageTask;
import navbuilder.sdk.NbInternal;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RouteError;

/**
 * Loads an image from a URL through the server. The listener gets onRequestStart, then
 * onLoadImage and onRequestComplete, or onRequestError, onRequestTimeOut or onRequestCancelled.
 * The same class serves the com.alvatec.map.search.image spelling of the API.
 */
public class LoadImageRequest implements NBIRequest, com.alvatec.map.search.image.LoadImageRequest
{
	/**
	 * The context argument is not kept. startRequest always uses NbInternal's context.
	 */
	private String url;
	private LoadImageListener listener;
	private RouteError request;

	/**
	 * Constructs a request; nothing is sent until {@link #startRequest()}.
	 * @param context The context the request runs in.
	 * @param url The URL of the image.
	 * @param listener Receives the events and the image.
	 */
	public LoadImageRequest(NBIContext context, String url, LoadImageListener listener)
	{
		this.url = url;
		this.listener = listener;
	}
	/**
	 * Sends the request. The image arrives in {@link LoadImageListener#onLoadImage}.
	 */
	public void startRequest()
	{
		// Each start builds a new engine request. Starting twice sends two requests, and
		// cancelRequest then reaches only the last one.
		request = RequestFactory.createStreetRequest(new CouponImageListener(new LoadImageTask(this, listener)),
				NbInternal.getInstance().getContext());
		request.start(new ImageUrlSource(url));
	}
	/**
	 * Cancels the request if it is running; the listener then gets onRequestCancelled.
	 */
	public void cancelRequest()
	{
		// Before the first start there is nothing to cancel, and the listener gets no callback.
		if (request != null)
			request.cancelRequest();
	}
}
