/*
 * Supplies a coupon image built from the URL and bytes of the ResultProvider's current result.
 */
package navbuilder.sdk;

import com.alvatec.map.data.Image;
import com.alvatec.search.image.LoadImageInformation;

public final class CouponImageLoader implements LoadImageInformation {
    private ResultProvider source;

    public CouponImageLoader(ResultProvider resultProvider) throws IllegalArgumentException {
        if (resultProvider == null) {
            throw new IllegalArgumentException("Passed reference cannot be null");
        } else {
            this.source = resultProvider;
        }
    }

    @Override
    public final Image getImage() throws IllegalArgumentException {
        // getResult is called three times, so the URL and bytes come from whatever it returns on
        // each call; a null result raises IllegalArgumentException instead of returning null.
        if (this.source.getResult() != null) {
            return new Image(this.source.getResult().getImageUrl(), this.source.getResult().getImageBinary());
        } else {
            throw new IllegalArgumentException("jccCouponImage is null!");
        }
    }
}
