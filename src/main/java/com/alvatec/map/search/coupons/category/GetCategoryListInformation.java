package com.alvatec.map.search.coupons.category;

/**
 * The result of a {@link GetCategoryListRequest}: the coupon categories at three levels.
 */
public interface GetCategoryListInformation
{
	/**
	 * The three getters give the levels from broadest to narrowest: broad, category, sub category.
	 */
	String[] getBroadCategoryList();

	String[] getCategoryList();

	String[] getSubCategoryList();
}
