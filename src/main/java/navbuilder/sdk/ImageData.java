/*
 * Package-visible fields hold an image's URL and bytes, set by same-package code; the getters
 * return them as stored.
 */
package navbuilder.sdk;

public final class ImageData implements ImageSource
{
    String imageUrl;
    byte[] imageBinary;

    public ImageData()
    {
    }

    @Override
    public final byte[] getImageBinary()
    {
        return imageBinary;
    }

    @Override
    public final String getImageUrl()
    {
        return imageUrl;
    }
}
