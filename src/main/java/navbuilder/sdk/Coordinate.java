/*
 * A mutable pair of integer x and y values, both zero until set.
 */
package navbuilder.sdk;

public final class Coordinate
{

	public Coordinate()
	{
	}

	public final int getY()
	{
		return y;
	}

	public final int getX()
	{
		return x;
	}

	public final void setX(int i)
	{
		x = i;
	}

	public final void setY(int i)
	{
		y = i;
	}

	private int x;
	private int y;
}
