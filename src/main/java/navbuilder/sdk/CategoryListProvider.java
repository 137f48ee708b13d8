/*
 * Adapts a RequestInfo to the GetCategoryListInformation interface by turning its broad, normal
 * and sub category vectors into string arrays on each call.
 */
package navbuilder.sdk;

import com.alvatec.map.search.coupons.category.GetCategoryListInformation;

import java.util.Vector;

public final class CategoryListProvider implements GetCategoryListInformation {
    private RequestInfo source;

    /**
     * A null RequestInfo is rejected here so the getters can use source without null checks.
     */
    public CategoryListProvider(RequestInfo requestInfo) throws IllegalArgumentException {
        if (requestInfo == null) {
            throw new IllegalArgumentException("Passed reference cannot be null");
        }
        source = requestInfo;
    }

    @Override
    public final String[] getBroadCategoryList() {
        // A fresh array sized to the vector is filled on every call, so callers may change it
        // without touching the vector; copyInto throws ArrayStoreException if an element is not a
        // String.
        Vector broadCategories = source.getBroadCategories();
        String[] strArr = new String[broadCategories.size()];
        broadCategories.copyInto(strArr);
        return strArr;
    }

    @Override
    public final String[] getCategoryList() {
        Vector categories = this.source.getCategories();
        String[] strArr = new String[categories.size()];
        categories.copyInto(strArr);
        return strArr;
    }

    @Override
    public final String[] getSubCategoryList() {
        Vector subCategories = this.source.getSubCategories();
        String[] strArr = new String[subCategories.size()];
        subCategories.copyInto(strArr);
        return strArr;
    }
}
