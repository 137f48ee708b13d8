package com.navbuilder.nb;

import navbuilder.sdk.ResourceEntry;

/**
 * Receives the data, messages and errors the engine broadcasts.
 */
public interface DataReceiver
{
	void start();

	void onData(ResourceEntry data);

	void onMessage(String message);

	/**
	 * Neither CoreListener nor RequestListener gives this a default, so implementers must handle
	 * it.
	 */
	void onError(Throwable error);
}
