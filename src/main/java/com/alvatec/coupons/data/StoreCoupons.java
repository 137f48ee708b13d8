package com.alvatec.coupons.data;

import java.util.Vector;

/**
 * A store together with the coupons it offers, in the order they were added.
 */
public class StoreCoupons 
{
	private Store store;
	private Vector coupons = new Vector();
	/**
	 * Constructs the list for a store, with no coupons yet.
	 * @param store The store.
	 */
	public StoreCoupons(Store store)
	{
		this.store = store;
	}
	/**
	 * Adds a coupon after those already added.
	 * @param coupon The coupon.
	 */
	public void addCoupon(Coupon coupon)
	{
		coupons.addElement(coupon);
	}
	/**
	 * Gets the store.
	 * @return The store.
	 */
	public Store getStore()
	{
		return store;
	}
	/**
	 * Gets the coupons, in the order they were added.
	 * @return The coupons.
	 */
	public Vector getCoupons()
	{
		return coupons;
	}
}
