/*
 * Exposes four image URLs for one image: small, medium and large thumbnails, plus the full-size
 * image.
 */
package navbuilder.sdk;

public interface ImageUrls2
{
	String getSmallThumbUrl();

	String getMediumThumbUrl();

	String getLargeThumbUrl();

	String getImageUrl();
}
