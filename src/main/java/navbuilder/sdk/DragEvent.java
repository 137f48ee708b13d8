package navbuilder.sdk;

/**
 * A drag of the map from one screen point to another.
 */
public final class DragEvent extends MapMode
{
	private final int toX;
	private final int toY;
	private final int fromX;
	private final int fromY;

	public DragEvent(int toX, int toY, int fromX, int fromY)
	{
		// Destination comes first, then origin; swapping the pairs reverses the drag.
		super(6);
		this.toX = toX;
		this.toY = toY;
		this.fromX = fromX;
		this.fromY = fromY;
	}

	public final int getToX()
	{
		return toX;
	}

	public final int getToY()
	{
		return toY;
	}

	public final int getFromX()
	{
		return fromX;
	}

	public final int getFromY()
	{
		return fromY;
	}
}
