package com.alvatec.map.search.image;

/**
 * The result of a {@link LoadImageRequest}; the same contract as
 * {@link com.alvatec.search.image.LoadImageInformation}.
 */
public interface LoadImageInformation extends com.alvatec.search.image.LoadImageInformation
{
}
