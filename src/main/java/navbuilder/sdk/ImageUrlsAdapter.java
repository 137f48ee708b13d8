package navbuilder.sdk;

import com.alvatec.coupons.data.ImageUrls;

/**
 * Presents a com.alvatec.coupons.data ImageUrls object through the ImageUrls2 interface. Each getter
 * forwards to the wrapped object.
 */
final class ImageUrlsAdapter implements ImageUrls2 {

    private ImageUrls _imageUrls;

    /**
     * The wrapped object is held by reference, so later changes to it show through this adapter.
     */
    ImageUrlsAdapter(ImageUrls imageUrls) {
        super();
        this._imageUrls = imageUrls;
    }

    /**
     * Returns the image URL.
     * @return An String object.
     */
    @Override
    public final String getImageUrl() {
        return _imageUrls.getImageUrl();
    }

    /**
     * Returns the large thumb nail URL.
     * @return An String object.
     */
    @Override
    public final String getLargeThumbUrl() {
        return _imageUrls.getLargeThumbUrl();
    }

    /**
     * Returns the medium thumb nail URL.
     * @return An String object.
     */
    @Override
    public final String getMediumThumbUrl() {
        return _imageUrls.getMediumThumbUrl();
    }

    /**
     * Returns the small thumb nail URL.
     * @return An String object.
     */
    @Override
    public final String getSmallThumbUrl() {
        return _imageUrls.getSmallThumbUrl();
    }
}
