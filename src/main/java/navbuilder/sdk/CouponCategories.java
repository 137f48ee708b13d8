/*
 * Fills three lists of coupon category values from a response node at construction: broad
 * categories, categories and sub-categories. Each list is gathered by collectChildValues under its
 * own element and text names. The getters return the stored Vector instances themselves, so
 * callers see and can change the lists held here.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class CouponCategories implements CategoryData {

    private Vector broadCategories;
    private Vector categories;
    private Vector subCategories;

    public CouponCategories(XmlNode response) {
        broadCategories = new Vector();
        categories = new Vector();
        subCategories = new Vector();
        RequestCallbackAdapter.collectChildValues(response, broadCategories, "coupon-broad-category", "coupon-broad-category-text");
        RequestCallbackAdapter.collectChildValues(response, categories, "coupon-category", "coupon-category-text");
        RequestCallbackAdapter.collectChildValues(response, subCategories, "coupon-sub-category", "coupon-sub-category-text");
    }

    @Override
    public final Vector getSubCategories() {
        return subCategories;
    }

    @Override
    public final Vector getCategories() {
        return categories;
    }

    @Override
    public final Vector getBroadCategories() {
        return broadCategories;
    }
}
