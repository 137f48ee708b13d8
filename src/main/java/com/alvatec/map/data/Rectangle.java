package com.alvatec.map.data;

/**
 * A rectangle on the screen in pixels: its left and top edge, width and height.
 */
public class Rectangle 
{
	/**
	 * Width and height are not checked. A rectangle with zero or negative width or height contains
	 * no point.
	 */
	private int left;
	private int top;
	private int width;
	private int height;
	/**
	 * Constructs an empty rectangle at 0, 0.
	 */
	public Rectangle()
	{
	}
	/**
	 * Constructs a rectangle.
	 * @param left Left edge.
	 * @param top Top edge.
	 * @param width Width.
	 * @param height Height.
	 */
	public Rectangle(int left, int top, int width, int height)
	{
		set(left, top, width, height);
	}
	public int getLeft() 
	{
		return left;
	}
	public void setLeft(int left) 
	{
		this.left = left;
	}
	public int getTop() 
	{
		return top;
	}
	public void setTop(int top) 
	{
		this.top = top;
	}
	public int getWidth() 
	{
		return width;
	}
	public void setWidth(int width) 
	{
		this.width = width;
	}
	public int getHeight() 
	{
		return height;
	}
	public void setHeight(int height) 
	{
		this.height = height;
	}
	/**
	 * Sets all four values.
	 */
	public void set(int left, int top, int width, int height)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
	/**
	 * Copies the values of another rectangle.
	 * @param other The rectangle to copy.
	 */
	public void set(Rectangle other)
	{
		set(other.left, other.top, other.width, other.height);
	}
	/**
	 * Makes a copy of the rectangle.
	 * @return The copy.
	 */
	public Rectangle makeClone()
	{
		// The copy is a separate object, so changing it leaves this rectangle as it is.
		return new Rectangle(left, top, width, height);
	}
	/**
	 * Tests whether a point lies in the rectangle; the right and bottom edges are outside.
	 * @param x X in pixels.
	 * @param y Y in pixels.
	 * @return True if the point is inside.
	 */
	public boolean isPointInRectangle(int x, int y)
	{
		// For example, with left 10 and width 5, x from 10 to 14 is inside and 15 is outside.
		return x >= left && x < left + width && y >= top && y < top + height;
	}
	/**
	 * Tests whether the rectangle overlaps another one.
	 * @return True if the two share at least one pixel.
	 */
	public boolean intersects(int left, int top, int width, int height)
	{
		// Rectangles that only touch do not overlap: one spanning 0 to 10 and another starting at
		// 10 give false.
		return left < this.left + this.width && this.left < left + width
			&& top < this.top + this.height && this.top < top + height;
	}
	/**
	 * Tests whether the rectangle overlaps another one.
	 * @param other The other rectangle.
	 * @return True if the two share at least one pixel.
	 */
	public boolean intersects(Rectangle other)
	{
		return intersects(other.left, other.top, other.width, other.height);
	}
}
