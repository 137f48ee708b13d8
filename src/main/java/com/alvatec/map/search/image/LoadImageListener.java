package com.alvatec.map.search.image;

import com.alvatec.common.NBIListener;

/**
 * Receives the events of a {@link LoadImageRequest} and, on success, the image.
 */
public interface LoadImageListener extends NBIListener
{
	/**
	 * Called with the loaded image.
	 * @param information The result.
	 * @param request The request that loaded it.
	 */
	void onLoadImage(LoadImageInformation information, LoadImageRequest request);
}
