/*
 * Holds one image URL string, given to the constructor and returned unchanged by getImageUrl.
 */
package navbuilder.sdk;

public final class ImageUrlSource extends BaseBuffer
{
    public ImageUrlSource()
    {
    }

    public ImageUrlSource(String s)
    {
        imageUrl = s;
    }

    public final String getImageUrl()
    {
        return imageUrl;
    }

    private String imageUrl;
}
