package com.alvatec.common;

/**
 * Told when the connection to the server is lost.
 */
public interface NBINetworkListener
{
	/**
	 * A context keeps its listener through NBIContext.setNetworkListener.
	 */
	void onConnectionLost();
}
