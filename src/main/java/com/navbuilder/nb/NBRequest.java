package com.navbuilder.nb;

/**
 * A request that can be cancelled and asked whether it is still running.
 */
public interface NBRequest
{
	void cancelRequest();

	boolean isRequestInProgress();
}
