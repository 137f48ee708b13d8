package com.alvatec.map.data;

/**
 * A point on the screen in pixels.
 */
public class Point 
{
	/**
	 * The point can be changed, so every holder of the same object sees setX and setY.
	 */
	private int x;
	private int y;
	/**
	 * Constructs a point.
	 * @param x X in pixels.
	 * @param y Y in pixels.
	 */
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	public int getX() 
	{
		return x;
	}
	public void setX(int x) 
	{
		this.x = x;
	}
	public int getY() 
	{
		return y;
	}
	public void setY(int y) 
	{
		this.y = y;
	}
}
