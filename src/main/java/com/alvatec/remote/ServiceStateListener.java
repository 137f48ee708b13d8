package com.alvatec.remote;

/**
 * Told when a remote service the SDK uses fails; 10001 means a lost service could not be bound
 * again.
 */
public interface ServiceStateListener 
{
	/**
	 * Called with the engine's error code as a plain int; 10001 is described above.
	 */
	void onServiceError(int errorCode);
}
