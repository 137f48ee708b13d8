package com.alvatec.map.search.coupons.category;

import com.alvatec.common.NBIListener;

/**
 * Receives the events of a {@link GetCategoryListRequest} and, on success, the category lists.
 */
public interface GetCategoryListListener extends NBIListener
{
	/**
	 * Called with the category lists.
	 * @param information The result.
	 * @param request The request that fetched it.
	 */
	void onGetCategoryList(GetCategoryListInformation information, GetCategoryListRequest request);
}
