package com.navbuilder.nb;

import navbuilder.sdk.ResourceEntry;

/**
 * Engine listener and data receiver in one, with the callbacks named after the events.
 */
public interface CoreListener extends EngineListener, DataReceiver
{
	void onInit();

	void onEvent(ResourceEntry event);

	void onEventPosted(String message);

	void onStateChange(short state);

	/**
	 * start maps to onInit, onData to onEvent, onMessage to onEventPosted and onEngineEvent to
	 * onStateChange; onError has no default.
	 */
	@Override
	default void start()
	{
		onInit();
	}

	@Override
	default void onData(ResourceEntry data)
	{
		onEvent(data);
	}

	@Override
	default void onMessage(String message)
	{
		onEventPosted(message);
	}

	@Override
	default void onEngineEvent(short event)
	{
		onStateChange(event);
	}
}
