package com.alvatec.coupons.data;

import com.alvatec.map.data.Place;

/**
 * A retailer that offers coupons: its name and id, where it is, its categories and images, and how
 * many coupons it has. Made with {@link StoreBuilder}.
 */
public class Store 
{
	private String retailerName;
	private String retailerID;
	private Place retailerPlace;
	private int couponCount;
	private String[] broadCategories;
	private String[] categories;
	private String[] subCategories;
	private ImageUrls imageURLs;

	/**
	 * Reference copies: the Place, the arrays and the ImageUrls are shared with the builder and
	 * with every store built from it.
	 */
	private Store(StoreBuilder b)
	{
		retailerName = b.name;
		retailerID = b.id;
		retailerPlace = b.place;
		// The count is whatever the builder was given, 0 when unset; nothing here ties it to a
		// list of coupons.
		couponCount = b.count;
		broadCategories = b.broadCategories;
		categories = b.categories;
		subCategories = b.subCategories;
		imageURLs = b.imageURLs;
	}
	/**
	 * Gets the name of the retailer.
	 * @return The name.
	 */
	public String getRetailerName()
	{
		return retailerName;
	}
	/**
	 * Gets the id of the retailer.
	 * @return The id.
	 */
	public String getRetailerID()
	{
		return retailerID;
	}
	/**
	 * Gets where the store is.
	 * @return The place, or null when none was set.
	 */
	public Place getRetailerPlace()
	{
		return retailerPlace;
	}
	/**
	 * Gets the number of coupons the store offers.
	 * @return The count.
	 */
	public int getCouponCount()
	{
		return couponCount;
	}
	/**
	 * Gets the broad categories of the store.
	 * @return The categories, or null.
	 */
	public String[] getBroadCategories()
	{
		// The arrays are returned as held; changing an element changes the store.
		return broadCategories;
	}
	/**
	 * Gets the categories of the store.
	 * @return The categories, or null.
	 */
	public String[] getCategories()
	{
		return categories;
	}
	/**
	 * Gets the sub-categories of the store.
	 * @return The categories, or null.
	 */
	public String[] getSubCategories()
	{
		return subCategories;
	}
	/**
	 * Gets the images of the store.
	 * @return The image URLs, or null.
	 */
	public ImageUrls getImageURLs()
	{
		return imageURLs;
	}

	/**
	 * Collects the values of a {@link Store}; each setter returns the builder so calls can be
	 * chained.
	 */
	public static class StoreBuilder
	{
		private String name;
		private String id;
		private Place place;
		/**
		 * Unset, the count is 0 and the name, id, place, arrays and images are null.
		 */
		private int count;
		private String[] broadCategories;
		private String[] categories;
		private String[] subCategories;
		private ImageUrls imageURLs;

		public StoreBuilder setName(String name)
		{
			this.name = name;
			return this;
		}
		public StoreBuilder setId(String id)
		{
			this.id = id;
			return this;
		}
		public StoreBuilder setPlace(Place place)
		{
			this.place = place;
			return this;
		}
		public StoreBuilder setCount(int count)
		{
			this.count = count;
			return this;
		}
		public StoreBuilder setBroadCategories(String[] broadCategories)
		{
			this.broadCategories = broadCategories;
			return this;
		}
		public StoreBuilder setCategories(String[] categories)
		{
			this.categories = categories;
			return this;
		}
		public StoreBuilder setSubCategories(String[] subCategories)
		{
			this.subCategories = subCategories;
			return this;
		}
		public StoreBuilder setImageURLs(ImageUrls imageURLs)
		{
			this.imageURLs = imageURLs;
			return this;
		}
		/**
		 * Makes a store from the values set so far.
		 * @return The new store.
		 */
		public Store buildStore()
		{
			// The builder stays usable; each call makes a new store from the current values.
			return new Store(this);
		}
	}
}
