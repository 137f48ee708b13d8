package navbuilder.sdk;

/**
 * A scale gesture phase (1 begin, 2 update, 3 end) with the detector values it came from.
 */
public abstract class ScaleGestureEvent extends MapMode
{
	private final ScaleGestureSource source;
	/**
	 * 1 begin, 2 update, 3 end; the value is not checked here.
	 */
	private final int phase;

	protected ScaleGestureEvent(ScaleGestureSource source, int phase)
	{
		// Every scale gesture event carries the MapMode value 3.
		super(3);
		this.source = source;
		this.phase = phase;
	}

	public final ScaleGestureSource getSource()
	{
		return source;
	}

	public final int getPhase()
	{
		return phase;
	}
}
