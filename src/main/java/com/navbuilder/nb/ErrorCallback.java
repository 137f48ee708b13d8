package com.navbuilder.nb;

import navbuilder.sdk.Transport;

/**
 * A transport that is also told about failures of its worker threads.
 */
public interface ErrorCallback extends Transport
{
	void onFailure(Throwable error);

	/**
	 * By default this hands the error to onFailure, so implementers only write onFailure.
	 */
	default void handleError(Throwable error)
	{
		onFailure(error);
	}
}
