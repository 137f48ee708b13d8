/*
 * Builds a load-image-request element carrying the image URL taken from the ImageUrlSource.
 * fillRequest attaches it as a child of the given request node.
 */
package navbuilder.sdk;

public final class ImageRequestBuilder extends CouponHandler
{

    public ImageRequestBuilder(ImageUrlSource imageurlsource, RequestListener requestlistener)
    {
        super(imageurlsource, requestlistener);
        imageRequest = imageurlsource;
    }

    public final void fillRequest(DataNode datanode)
    {
        DataNode datanode1 = new DataNode("load-image-request");
        datanode.addChild(datanode1);
        ResponseStrings.putEncoded(datanode1, "image-url", imageRequest.getImageUrl());
    }

    private ImageUrlSource imageRequest;
}
