package com.alvatec.common;

/**
 * Receives the lifecycle events of a public request.
 */
public interface NBIListener
{
	void onRequestStart(NBIRequest request);

	void onRequestProgress(int percentage, NBIRequest request);

	void onRequestComplete(NBIRequest request);

	void onRequestCancelled(NBIRequest request);

	void onRequestTimeOut(NBIRequest request);

	/**
	 * The engine's own error is reached through getInternalObject of the exception.
	 */
	void onRequestError(NBIException exception, NBIRequest request);
}
