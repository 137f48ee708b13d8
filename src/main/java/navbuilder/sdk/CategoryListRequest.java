/*
 * Bridges a category-data callback to a GetCategoryListListener. The adapter base holds the
 * request and listener given to the constructor. When data arrives, it is wrapped in a
 * CategoryListProvider and handed back with the original request.
 */
package navbuilder.sdk;

import com.alvatec.map.search.coupons.category.GetCategoryListListener;
import com.alvatec.map.search.coupons.category.GetCategoryListRequest;

public final class CategoryListRequest extends RequestCallbackAdapter implements EventListener3 {
    public CategoryListRequest(GetCategoryListRequest getCategoryListRequest, GetCategoryListListener getCategoryListListener) {
        super(getCategoryListRequest, getCategoryListListener);
    }

    @Override
    public final void onCategoryData(CategoryData categoryData, RequestResult2 requestResult2) {
        ((GetCategoryListListener) mListener).onGetCategoryList(new CategoryListProvider(categoryData), (GetCategoryListRequest) mRequest);
    }
}
