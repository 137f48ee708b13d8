package com.navbuilder.nb;

/**
 * Told about engine state changes, e.g. code 1 on shutdown.
 */
public interface EngineListener
{
	/**
	 * Called once for each state change, with the engine's event code.
	 */
	void onEngineEvent(short event);
}
