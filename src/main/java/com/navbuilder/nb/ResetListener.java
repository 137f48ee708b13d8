package com.navbuilder.nb;

/**
 * Engine listener whose implementers receive the engine event as onReset.
 */
public interface ResetListener extends EngineListener
{
	void onReset(short stage);

	/**
	 * The event code is passed to onReset unchanged.
	 */
	@Override
	default void onEngineEvent(short event)
	{
		onReset(event);
	}
}
