package com.navbuilder.nb;

import navbuilder.sdk.ResourceEntry;

/**
 * Data receiver with the callbacks named after the request events.
 */
public interface RequestListener extends DataReceiver
{
	void onComplete();

	void onReply(ResourceEntry reply);

	void onStatus(String status);

	/**
	 * start maps to onComplete, onData to onReply and onMessage to onStatus; onError has no
	 * default.
	 */
	@Override
	default void start()
	{
		onComplete();
	}

	@Override
	default void onData(ResourceEntry data)
	{
		onReply(data);
	}

	@Override
	default void onMessage(String message)
	{
		onStatus(message);
	}
}
