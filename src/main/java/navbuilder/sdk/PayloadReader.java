package navbuilder.sdk;

import java.util.Vector;

/**
 * Read access to one store's data: retailer, place, coupon count, categories and images.
 */
public interface PayloadReader {
    /**
     * Getters only; nothing here changes the store's data.
     */
    String getName();

    String getId();

    Place2 getPlace();

    int getCouponCount();

    Vector getBroadCategories();

    Vector getCategories();

    Vector getSubCategories();

    ImageUrls2 getImageUrls();
}
