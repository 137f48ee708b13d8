package com.alvatec.map.data;

/**
 * An image loaded from the server: the URL it came from and its encoded bytes.
 */
public class Image 
{
	private final String imageUrl;
	private final byte[] imageBinary;
	/**
	 * Constructs an image.
	 * @param imageUrl The URL of the image.
	 * @param imageBinary The encoded image (for example PNG or JPEG).
	 */
	public Image(String imageUrl, byte[] imageBinary)
	{
		// The array is kept as given, and getImageBinary returns that same array, so a change by
		// either side shows in both.
		this.imageUrl = imageUrl;
		this.imageBinary = imageBinary;
	}
	public String getImageUrl() 
	{
		return imageUrl;
	}
	public byte[] getImageBinary() 
	{
		return imageBinary;
	}
}
