package com.alvatec.coupons.data;

/**
 * The image of a coupon or store and its three thumbnail sizes, each as a URL.
 */
public class ImageUrls 
{
	/**
	 * All four URLs start null, and each setter changes only its own URL. The same object may be
	 * held by several coupons and stores, so a setter changes the image of every holder.
	 */
	private String imageUrl;
	private String largeThumbUrl;
	private String mediumThumbUrl;
	private String smallThumbUrl;
	/**
	 * Gets the URL of the full image.
	 * @return The URL, or null.
	 */
	public String getImageUrl()
	{
		return imageUrl;
	}
	/**
	 * Sets the URL of the full image.
	 * @param imageUrl The URL.
	 */
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
	/**
	 * Gets the URL of the large thumbnail.
	 * @return The URL, or null.
	 */
	public String getLargeThumbUrl()
	{
		return largeThumbUrl;
	}
	/**
	 * Sets the URL of the large thumbnail.
	 * @param largeThumbUrl The URL.
	 */
	public void setLargeThumbUrl(String largeThumbUrl)
	{
		this.largeThumbUrl = largeThumbUrl;
	}
	/**
	 * Gets the URL of the medium thumbnail.
	 * @return The URL, or null.
	 */
	public String getMediumThumbUrl()
	{
		return mediumThumbUrl;
	}
	/**
	 * Sets the URL of the medium thumbnail.
	 * @param mediumThumbUrl The URL.
	 */
	public void setMediumThumbUrl(String mediumThumbUrl)
	{
		this.mediumThumbUrl = mediumThumbUrl;
	}
	/**
	 * Gets the URL of the small thumbnail.
	 * @return The URL, or null.
	 */
	public String getSmallThumbUrl()
	{
		return smallThumbUrl;
	}
	/**
	 * Sets the URL of the small thumbnail.
	 * @param smallThumbUrl The URL.
	 */
	public void setSmallThumbUrl(String smallThumbUrl)
	{
		this.smallThumbUrl = smallThumbUrl;
	}
}
