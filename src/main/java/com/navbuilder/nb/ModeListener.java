package com.navbuilder.nb;

/**
 * Engine listener whose implementers receive the engine event as setMode.
 */
public interface ModeListener extends EngineListener
{
	void setMode(short mode);

	/**
	 * The event code is passed to setMode unchanged.
	 */
	@Override
	default void onEngineEvent(short event)
	{
		setMode(event);
	}
}
