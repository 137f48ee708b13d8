/*
 * Holds an image URL and three thumbnail URLs for one item. The fields are filled only through
 * fromResponse, which reads each named field from a response node.
 */
package navbuilder.sdk;

public final class ThumbnailInfo implements ImageUrls2
{
    private String imageUrl;
    private String smallThumbUrl;
    private String mediumThumbUrl;
    private String largeThumbUrl;

    @Override
    public final String getImageUrl()
    {
        return imageUrl;
    }

    @Override
    public final String getLargeThumbUrl()
    {
        return largeThumbUrl;
    }

    @Override
    public final String getMediumThumbUrl()
    {
        return mediumThumbUrl;
    }

    @Override
    public final String getSmallThumbUrl()
    {
        return smallThumbUrl;
    }

    /**
     * Each of the four names is looked up on its own with getStringOrEmpty, so a node lacking one
     * URL still yields an object; that getter then returns whatever the helper gives for an absent
     * name.
     */
    public static ThumbnailInfo fromResponse(XmlNode node)
    {
        ThumbnailInfo info;
        info = new ThumbnailInfo();
        info.imageUrl = ResponseStrings.getStringOrEmpty(node, "image-url");
        info.smallThumbUrl = ResponseStrings.getStringOrEmpty(node, "small-thumb-url");
        info.mediumThumbUrl = ResponseStrings.getStringOrEmpty(node, "medium-thumb-url");
        info.largeThumbUrl = ResponseStrings.getStringOrEmpty(node, "large-thumb-url");
        return info;
    }
}
