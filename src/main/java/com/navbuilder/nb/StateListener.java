package com.navbuilder.nb;

/**
 * Engine listener whose implementers receive the engine event as onStateChange.
 */
public interface StateListener extends EngineListener
{
	void onStateChange(short state);

	/**
	 * The engine event value arrives as the state itself, with no mapping in between.
	 */
	@Override
	default void onEngineEvent(short event)
	{
		onStateChange(event);
	}
}
