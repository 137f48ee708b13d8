package com.alvatec.map.android;

import android.graphics.Bitmap;

/**
 * A class represents the pin's bitmap image and the tip location.
 */
public class PinImage
{
	/**
	 * Null for the no-argument constructor, which also puts the tip at 0, 0.
	 */
	private Bitmap image;
	private int tipX;
	private int tipY;
	/**
	 * Constructs an empty <code>PinImage</code> object.
	 */
	public PinImage()
	{
		// Yields a null bitmap and a tip at 0, 0, so callers must handle a missing image.
		this(0, 0, null);
	}
	/**
	 * Constructs a <code>PinImage</code> object with a tip location and a bitmap image.
	 * @param tipX The tip x coordinate.
	 * @param tipY The tip y coordinate.
	 * @param image The bitmap image.
	 */
	public PinImage(int tipX, int tipY, Bitmap image)
	{
		this.tipX=tipX;
		this.tipY=tipY;
		this.image=image;
	}
	/**
	 * Gets the pin bitmap.
	 * @return The bitmap associated with the pin.
	 */
	public Bitmap getImage() 
	{
		return image;
	}
	/**
	 * Gets the tip x coordinate of the pin image.
	 * @return The tip x coordinate.
	 */
	public int getTipX() 
	{
		return tipX;
	}
	/**
	 * Gets the tip y coordinate of the pin image.
	 * @return The tip y coordinate.
	 */
	public int getTipY() 
	{
		return tipY;
	}
	/**
	 * Sets the pin bitmap.
	 * @param image The bitmap associated with the pin.
	 */
	public void setImage(Bitmap image) 
	{
		this.image = image;
	}
	/**
	 * Sets the tip x coordinate of the pin image.
	 * @param tipX The tip x coordinate.
	 */
	public void setTipX(int tipX) 
	{
		this.tipX = tipX;
	}
	/**
	 * Sets the tip y coordinate of the pin image.
	 * @param tipY The tip y coordinate.
	 */
	public void setTipY(int tipY) 
	{
		this.tipY = tipY;
	}
}
