package navbuilder.sdk;

/**
 * Scale gesture message the view hands to the map engine.
 */
public final class ScaleGestureMessage extends ScaleGestureEvent
{
	/**
	 * Adds nothing to ScaleGestureEvent; it only makes the abstract class instantiable.
	 */
	public ScaleGestureMessage(ScaleGestureSource source, int phase)
	{
		super(source, phase);
	}
}
