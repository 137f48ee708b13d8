package com.navbuilder.nb;

/**
 * Engine listener whose implementers receive the engine event as onEvent.
 */
public interface SdkEventListener extends EngineListener
{
	void onEvent(short event);

	/**
	 * Every engine event is forwarded unchanged, so implementers need only write onEvent.
	 */
	@Override
	default void onEngineEvent(short event)
	{
		onEvent(event);
	}
}
