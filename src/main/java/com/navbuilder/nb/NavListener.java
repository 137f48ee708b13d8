/*
 * Each callback gets the NBRequest it concerns, so one listener can follow several requests;
 * failures come with an NBException.
 */
package com.navbuilder.nb;

/**
 * Receives the lifecycle events of a request.
 */
public interface NavListener extends SdkListener
{
	void onRequestStart(NBRequest request);

	void onRequestProgress(int percentage, NBRequest request);

	void onRequestComplete(NBRequest request);

	void onRequestCancelled(NBRequest request);

	void onRequestTimedOut(NBRequest request);

	void onRequestError(NBException exception, NBRequest request);
}
