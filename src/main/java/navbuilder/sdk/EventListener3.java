package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

/**
 * Receives the categories of a category list request. The event is known under three names; each
 * default passes it on to the next, so an implementer overrides the one it uses.
 */
public interface EventListener3 extends NavListener
{
	default void onResult(CouponCategories categories, RequestResult2 request)
	{
		// The chain runs onResult, dispatchEvent, onCategoryData; overriding an earlier step cuts
		// off the ones after it.
		dispatchEvent(categories, request);
	}

	default void dispatchEvent(RequestInfo categories, RequestResult2 request)
	{
		// Throws ClassCastException when the event is not a CategoryData.
		onCategoryData((CategoryData) categories, request);
	}

	default void onCategoryData(CategoryData categories, RequestResult2 request)
	{
	}
}
