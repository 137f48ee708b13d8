package com.alvatec.coupons.data;

import java.util.Date;

/**
 * A coupon: its texts, dates, prices and discount, the code to redeem it, and how it can be
 * acquired and where it is available. Made with {@link CouponBuilder}.
 */
public class Coupon 
{
	private String title;
	private String description;
	private String conditions;
	private String couponId;
	private Date startDate;
	private Date expirationDate;
	private String currency;
	private int discountType;
	private double buyValue;
	private double listValue;
	private double discountValue;
	private String couponCode;
	private String dealUrl;
	private ImageUrls imageUrls;
	private String[] couponAcquisition;
	private String[] couponAvailability;

	/**
	 * Plain reference copies: the Date objects, the arrays and the ImageUrls are shared with the
	 * builder and with other coupons built from it, so a change to one shows in all.
	 */
	private Coupon(CouponBuilder b)
	{
		title = b.title;
		description = b.description;
		conditions = b.conditions;
		couponId = b.couponId;
		// Both dates stay null unless their setters ran.
		startDate = b.startDate;
		expirationDate = b.expirationDate;
		currency = b.currency;
		// Unset, the discount type and the three values stay 0.
		discountType = b.discountType;
		buyValue = b.buyValue;
		listValue = b.listValue;
		discountValue = b.discountValue;
		couponCode = b.couponCode;
		dealUrl = b.dealUrl;
		imageUrls = b.imageUrls;
		couponAcquisition = b.couponAcquisition;
		couponAvailability = b.couponAvailability;
	}
	public String getTitle()
	{
		return title;
	}
	public String getDescription()
	{
		return description;
	}
	public String getConditions()
	{
		return conditions;
	}
	public String getCouponId()
	{
		return couponId;
	}
	/**
	 * Gets the first day the coupon is valid.
	 * @return The date, or null when none was set.
	 */
	public Date getStartDate()
	{
		return startDate;
	}
	/**
	 * Gets the day the coupon expires.
	 * @return The date, or null when none was set.
	 */
	public Date getExpirationDate()
	{
		return expirationDate;
	}
	public String getCurrency()
	{
		return currency;
	}
	public int getDiscountType()
	{
		return discountType;
	}
	public double getBuyValue()
	{
		return buyValue;
	}
	public double getListValue()
	{
		return listValue;
	}
	public double getDiscountValue()
	{
		return discountValue;
	}
	public String getCouponCode()
	{
		return couponCode;
	}
	public String getDealUrl()
	{
		return dealUrl;
	}
	public ImageUrls getImageUrls()
	{
		return imageUrls;
	}
	/**
	 * Gets the texts that say how the coupon can be acquired.
	 * @return The texts, or null.
	 */
	public String[] getCouponAcquisition()
	{
		// The array is returned as held, so a caller's change to it changes the coupon.
		return couponAcquisition;
	}
	/**
	 * Gets the texts that say where the coupon is available.
	 * @return The texts, or null.
	 */
	public String[] getCouponAvailability()
	{
		return couponAvailability;
	}

	/**
	 * Collects the values of a {@link Coupon}; each setter returns the builder so calls can be
	 * chained. Dates are given in milliseconds since 1970.
	 */
	public static class CouponBuilder
	{
		private String title;
		private String description;
		private String conditions;
		private String couponId;
		/**
		 * Null until a setter runs; a value of 0 milliseconds gives the 1970 epoch, not null.
		 */
		private Date startDate;
		private Date expirationDate;
		private String currency;
		private int discountType;
		private double buyValue;
		private double listValue;
		private double discountValue;
		private String couponCode;
		private String dealUrl;
		private ImageUrls imageUrls;
		private String[] couponAcquisition;
		private String[] couponAvailability;

		public CouponBuilder setTitle(String title)
		{
			this.title = title;
			return this;
		}
		public CouponBuilder setDescription(String description)
		{
			this.description = description;
			return this;
		}
		public CouponBuilder setConditions(String conditions)
		{
			this.conditions = conditions;
			return this;
		}
		public CouponBuilder setCouponID(String couponId)
		{
			this.couponId = couponId;
			return this;
		}
		/**
		 * Each call makes a new Date, so a later call does not move the date of coupons built
		 * before.
		 */
		public CouponBuilder setStartDate(long millis)
		{
			this.startDate = new Date(millis);
			return this;
		}
		public CouponBuilder setExpirationDate(long millis)
		{
			this.expirationDate = new Date(millis);
			return this;
		}
		public CouponBuilder setCurrency(String currency)
		{
			this.currency = currency;
			return this;
		}
		public CouponBuilder setDiscountType(int discountType)
		{
			this.discountType = discountType;
			return this;
		}
		public CouponBuilder setBuyValue(double buyValue)
		{
			this.buyValue = buyValue;
			return this;
		}
		public CouponBuilder setListValue(double listValue)
		{
			this.listValue = listValue;
			return this;
		}
		public CouponBuilder setDiscountValue(double discountValue)
		{
			this.discountValue = discountValue;
			return this;
		}
		public CouponBuilder setCouponCode(String couponCode)
		{
			this.couponCode = couponCode;
			return this;
		}
		public CouponBuilder setDealUrl(String dealUrl)
		{
			this.dealUrl = dealUrl;
			return this;
		}
		public CouponBuilder setImageURLs(ImageUrls imageUrls)
		{
			this.imageUrls = imageUrls;
			return this;
		}
		/**
		 * The array is kept, not copied; later changes to it reach every coupon built with it.
		 */
		public CouponBuilder setCouponAcquisition(String[] couponAcquisition)
		{
			this.couponAcquisition = couponAcquisition;
			return this;
		}
		public CouponBuilder setCouponAvailability(String[] couponAvailability)
		{
			this.couponAvailability = couponAvailability;
			return this;
		}
		/**
		 * Makes a coupon from the values set so far.
		 * @return The new coupon.
		 */
		public Coupon buildCoupon()
		{
			// The builder stays usable after this; later setters change only coupons built after
			// them.
			return new Coupon(this);
		}
	}
}
