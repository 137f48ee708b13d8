/*
 * Read-only view of one coupon: its texts and id, its validity span, the currency with the buy,
 * list and discount amounts, the code, the deal link, the images, and the acquisition and
 * availability vectors.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * Read access to one coupon's data. Dates are GPS seconds.
 */
public interface CouponSource {
    String getTitle();

    String getDescription();

    String getConditions();

    String getId();

    long getStartTime();

    long getExpirationTime();

    String getCurrency();

    int getDiscountType();

    double getBuyValue();

    double getListValue();

    double getDiscountValue();

    String getCode();

    String getDealUrl();

    ImageUrls2 getImageUrls();

    Vector getAcquisition();

    Vector getAvailability();
}
