package com.alvatec.map.search.coupons.category;

import com.alvatec.common.NBIRequest;

/**
 * A request for the coupon category lists.
 */
public interface GetCategoryListRequest extends NBIRequest
{
}
