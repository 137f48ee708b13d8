package com.alvatec.map.search.image;

import com.alvatec.common.NBIRequest;

/**
 * A request that loads an image from a URL; implemented by
 * {@link com.alvatec.search.image.LoadImageRequest}.
 */
public interface LoadImageRequest extends NBIRequest
{
}
