package com.alvatec.search.image;

import com.alvatec.map.data.Image;

/**
 * The result of a {@link LoadImageRequest}.
 */
public interface LoadImageInformation
{
	/**
	 * Gets the loaded image, with the URL the response reports and the image bytes.
	 * @return The image.
	 */
	Image getImage();
}
