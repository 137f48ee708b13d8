/*
 * Converts coupon and store data in both directions between the SDK's reader interfaces and the
 * coupon library's builder-made classes. toStore and toStoreCoupons copy from PayloadReader,
 * CouponCollection and CouponSource into new Store, Coupon and StoreCoupons objects, and
 * toStoreCoupons reuses toStore for the store summary. fromStore and fromCoupon go the other way:
 * they return anonymous views that read the wrapped object again on each getter call, so later
 * changes to it show through. The private helpers move string lists between arrays and Vectors and
 * keep null as null. Separately, an instance carries four flags that are fixed at construction.
 */
package navbuilder.sdk;

import com.alvatec.coupons.data.Coupon;
import com.alvatec.coupons.data.ImageUrls;
import com.alvatec.coupons.data.Store;
import com.alvatec.coupons.data.StoreCoupons;
import com.alvatec.map.data.Place;

import java.util.Date;
import java.util.Vector;

/**
 * Converts coupon and store data between the SDK's internal interfaces and the
 * com.alvatec.coupons.data classes. It also holds four coupon-data state flags.
 */
public class CouponDataMapper
{
	/**
	 * The four flags default to false and have no setters, so they keep the values from whichever
	 * constructor ran.
	 */
	private boolean available;
	private boolean active;
	private boolean connected;
	private boolean roaming;

	public CouponDataMapper ()
	{
		
	}
	
	/**
	 * Each flag is taken from the argument of the matching name. After token and enoughCharacters,
	 * the arguments come in the order available, connected, active, roaming.
	 */
	public CouponDataMapper (byte token, boolean enoughCharacters, boolean isCouponDataAvailable, boolean isCouponDataConnected, boolean isCouponDataActive, boolean isCouponDataRoaming)
	{
		this.connected = isCouponDataConnected;
		this.available = isCouponDataAvailable;
		this.active = isCouponDataActive;
		this.roaming = isCouponDataRoaming;
	}
	
	/**
	 * Keeps absence distinct from emptiness: null gives null, while a zero-length array gives an
	 * empty Vector. Elements are added in index order, so {"a","b"} becomes a Vector holding "a"
	 * then "b".
	 */
	private static Vector toVector (String[] array)
	{
	    Vector vector;
	    if (array == null)
	    {
	        vector = null;
	    }
	    else
	    {
	        vector = new Vector(array.length);
	        for (int i = 0; i < array.length; i++)
	        {
	            vector.addElement(array[i]);
	        }
	    }
    	
	    return vector;
	}
	
	/**
	 * Builds a Store from the reader's current values. A null reader fails with
	 * IllegalArgumentException. The three category getters must not return null: a null Vector
	 * throws NullPointerException at size(), and a non-String element makes copyInto throw
	 * ArrayStoreException.
	 */
	public static Store toStore(PayloadReader jccStore) throws IllegalArgumentException {
	    if (jccStore == null) {
	        throw new IllegalArgumentException("jccStore is null!");
	    }

	    Store.StoreBuilder b = new Store.StoreBuilder();

        // A reader made by fromStore over a Store whose broad categories are null returns null
        // here, so such a round trip stops at this line.
        Vector broadCategoriesVector = jccStore.getBroadCategories();
        String[] broadCategories = new String[broadCategoriesVector.size()];
        broadCategoriesVector.copyInto(broadCategories);

        Vector categoriesVector = jccStore.getCategories();
        String[] categories = new String[categoriesVector.size()];
        categoriesVector.copyInto(categories);

        Vector subCategoriesVector = jccStore.getSubCategories();
        String[] subCategories = new String[subCategoriesVector.size()];
        subCategoriesVector.copyInto(subCategories);

        // setImageURLs always receives a non-null object. When the reader has no image URLs, the
        // four URLs are simply left unset.
        ImageUrls imageUrls = new ImageUrls();
        ImageUrls2 imageURLs = jccStore.getImageUrls();
        if (imageURLs != null)
        {
            imageUrls.setImageUrl(imageURLs.getImageUrl());
            imageUrls.setLargeThumbUrl(imageURLs.getLargeThumbUrl());
            imageUrls.setMediumThumbUrl(imageURLs.getMediumThumbUrl());
            imageUrls.setSmallThumbUrl(imageURLs.getSmallThumbUrl());
        }
        
        b.setName(jccStore.getName())
        .setId(jccStore.getId())
        .setCount(jccStore.getCouponCount())
        .setBroadCategories(broadCategories)
        .setCategories(categories)
        .setSubCategories(subCategories)
        .setImageURLs(imageUrls);

        // The builder's place is set only when the reader has one, using a Place built from the
        // Place2 object.
        Place2 address = jccStore.getPlace();
        if (address != null)
        {
            b.setPlace(new Place(address));
        }
        
	    return b.buildStore();
	}

	/**
	 * The store part goes through toStore, so its preconditions apply. Coupons are read by index
	 * from 0 up to getCouponCount() minus 1 and added in that order, so a count of 0 yields a
	 * StoreCoupons holding only the store. A null coupon at any index aborts the whole call with
	 * IllegalArgumentException, and no partial result is returned.
	 */
	public static StoreCoupons toStoreCoupons(CouponCollection jccStoreCoupons)
    throws IllegalArgumentException
    {
        if (jccStoreCoupons == null) {
            throw new IllegalArgumentException("jccStoreCoupons is null!");
        }

        StoreCoupons _storeCoupons = new StoreCoupons(toStore(jccStoreCoupons.getCouponSummary()));
        for (int i=0; i<jccStoreCoupons.getCouponCount(); i++)
        {
        	CouponSource jccCoupon = jccStoreCoupons.getCouponItem(i);
            if (jccCoupon == null) {
                throw new IllegalArgumentException("jccCoupon is null!");
            }

            ImageUrls couponImageUrls = new ImageUrls();
            // As in toStore, a coupon without image URLs still gets an empty ImageUrls object.
            if (jccCoupon.getImageUrls() != null)
            {
            couponImageUrls.setImageUrl(jccCoupon.getImageUrls().getImageUrl());
            couponImageUrls.setLargeThumbUrl(jccCoupon.getImageUrls().getLargeThumbUrl());
            couponImageUrls.setMediumThumbUrl(jccCoupon.getImageUrls().getMediumThumbUrl());
            couponImageUrls.setSmallThumbUrl(jccCoupon.getImageUrls().getSmallThumbUrl());
            }

            Coupon.CouponBuilder b = new Coupon.CouponBuilder();
            // Times arrive as GPS seconds and are converted with GpsTimeUtil.gpsSecondsToMillis.
            // Acquisition and availability pass through toStringArray, so a null Vector stays null
            // instead of becoming an empty array.
            b.setTitle(jccCoupon.getTitle())
            .setDescription(jccCoupon.getDescription())
            .setConditions(jccCoupon.getConditions())
            .setCouponID(jccCoupon.getId())
            .setStartDate(GpsTimeUtil.gpsSecondsToMillis(jccCoupon.getStartTime()))
            .setExpirationDate(GpsTimeUtil.gpsSecondsToMillis(jccCoupon.getExpirationTime()))
            .setCurrency(jccCoupon.getCurrency())
            .setDiscountType(jccCoupon.getDiscountType())
            .setBuyValue(jccCoupon.getBuyValue())
            .setListValue(jccCoupon.getListValue())
            .setDiscountValue(jccCoupon.getDiscountValue())
            .setCouponCode(jccCoupon.getCode())
            .setDealUrl(jccCoupon.getDealUrl())
            .setImageURLs(couponImageUrls)
            .setCouponAcquisition(toStringArray(jccCoupon.getAcquisition()))
            .setCouponAvailability(toStringArray(jccCoupon.getAvailability()));

            _storeCoupons.addCoupon(b.buildCoupon());
        }

            return _storeCoupons;
    }
	
	/**
	 * The Store is captured and each getter reads it when called, so a null store fails only at
	 * the first getter call. The category getters build a new Vector each time and return null
	 * when the Store's array is null.
	 */
	public static PayloadReader fromStore(final Store store)
    {
        return new PayloadReader()
        {
            @Override
            public final Vector getSubCategories()
            {
                return toVector(store.getSubCategories());
            }

            @Override
            public final Place2 getPlace()
            {
                Place retailerPlace = store.getRetailerPlace();
                // getInternalObject must return a Place2; anything else throws ClassCastException
                // here.
                return (retailerPlace == null ? null : (Place2)retailerPlace.getInternalObject());
            }

            @Override
            public final ImageUrls2 getImageUrls()
            {
                ImageUrls imageUrls = store.getImageURLs();
                // A new adapter is created on every call, and it forwards to the Store's current
                // ImageUrls object.
                return (imageUrls == null ? null : new ImageUrlsAdapter(imageUrls));
            }

            @Override
            public final Vector getCategories()
            {
                return toVector(store.getCategories());
            }

            @Override
            public final Vector getBroadCategories()
            {
                return toVector(store.getBroadCategories());
            }

            @Override
            public final int getCouponCount()
            {
                return store.getCouponCount();
            }

            @Override
            public final String getId()
            {
                return store.getRetailerID();
            }

            @Override
            public final String getName()
            {
                return store.getRetailerName();
            }
        };
    }
	
	/**
	 * Copies a Vector into a String array. A null vector gives null, and any element that is not a
	 * String causes ArrayStoreException.
	 */
	private static String[] toStringArray(Vector vector) {
        if (vector == null) {
            return null;
        }
        String[] _vector = new String[vector.size()];
        vector.copyInto(_vector);
        return _vector;
    }
	
	/**
	 * Like fromStore, this is a live view over the captured coupon, and a null coupon fails only
	 * when a getter is first called.
	 */
	public static CouponSource fromCoupon(final Coupon coupon)
    {
        return new CouponSource()
        {
            @Override
            public final ImageUrls2 getImageUrls()
            {
                ImageUrls imageUrls = coupon.getImageUrls();
                return (imageUrls == null ? null : new ImageUrlsAdapter(imageUrls));
            }

            @Override
            public final long getStartTime()
            {
                Date startDate = coupon.getStartDate();
                // A missing start date is reported as 0 instead of null, which toStoreCoupons
                // turns back into gpsSecondsToMillis(0), not into a missing date.
                return (startDate == null ? 0L : GpsTimeUtil.millisToGpsSeconds(startDate.getTime()));
            }

            @Override
            public final long getExpirationTime()
            {
                Date expirationDate = coupon.getExpirationDate();
                return (expirationDate == null ? 0L : GpsTimeUtil.millisToGpsSeconds(expirationDate.getTime()));
            }

            @Override
            public final Vector getAvailability()
            {
                return toVector(coupon.getCouponAvailability());
            }

            @Override
            public final Vector getAcquisition()
            {
                return toVector(coupon.getCouponAcquisition());
            }

            @Override
            public final double getBuyValue()
            {
                return coupon.getBuyValue();
            }

            @Override
            public final String getCode()
            {
                return coupon.getCouponCode();
            }

            @Override
            public final String getConditions()
            {
                return coupon.getConditions();
            }

            @Override
            public final String getCurrency()
            {
                return coupon.getCurrency();
            }

            @Override
            public final String getDealUrl()
            {
                return coupon.getDealUrl();
            }

            @Override
            public final String getDescription()
            {
                return coupon.getDescription();
            }

            @Override
            public final int getDiscountType()
            {
                return coupon.getDiscountType();
            }

            @Override
            public final double getDiscountValue()
            {
                return coupon.getDiscountValue();
            }

            @Override
            public final String getId()
            {
                return coupon.getCouponId();
            }

            @Override
            public final double getListValue()
            {
                return coupon.getListValue();
            }

            @Override
            public final String getTitle()
            {
                return coupon.getTitle();
            }
        };
    }
	
	public boolean isAvailable()
	{
		return this.available;
	}
	
	public boolean isActive ()
	{
		return this.active;
	}
	
	public boolean isConnected()
	{
		return this.connected;
	}
	
	public boolean isRoaming()
	{
		return this.roaming;
	}
}
