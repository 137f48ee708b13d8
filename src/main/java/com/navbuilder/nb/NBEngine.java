package com.navbuilder.nb;

/**
 * The engine: the request context, which also holds the data receivers notified of engine-wide events.
 */
public interface NBEngine extends SdkContext
{
	/**
	 * Returns the receivers registered so far.
	 */
	DataReceiver[] getDataReceivers();

	/**
	 * Adds to the receivers that getDataReceivers returns.
	 */
	void registerListener(DataReceiver receiver);
}
