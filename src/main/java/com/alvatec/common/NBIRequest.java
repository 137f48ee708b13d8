package com.alvatec.common;

/**
 * A public request: started and cancelled by the application; its outcome goes to the request's
 * listener.
 */
public interface NBIRequest
{
	/**
	 * The outcome reaches the listener's callbacks; nothing is returned here.
	 */
	void startRequest();

	void cancelRequest();
}
