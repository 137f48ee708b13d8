package com.alvatec.remote;

import navbuilder.sdk.ServiceConnectionManager;

/**
 * The SDK's bindings to remote services.
 */
public class ServiceManager 
{
	/**
	 * The class is static only; the private constructor stops instances from being made.
	 */
	private ServiceManager()
	{
	}
	/**
	 * Sets who is told when a remote service fails.
	 * @param listener The listener, or null for nobody.
	 */
	public static void setServiceListener(ServiceStateListener listener)
	{
		// The listener is passed on to ServiceConnectionManager; this class keeps no reference of
		// its own.
		ServiceConnectionManager.getInstance().setServiceListener(listener);
	}
}
