package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One store's data: retailer, place, coupon count, category lists and images. It is read from a
 * "store-data" element, copied from another store, or stored with write and read back with read.
 */
public final class RouteInfo implements PayloadReader
{
	public Place2 place;
	public String retailerName;
	public String retailerId;
	public int couponCount;
	/**
	 * The vectors start empty so fromXml can append to them directly. fromPayload and read replace
	 * them.
	 */
	public Vector broadCategories = new Vector();
	public Vector categories = new Vector();
	public Vector subCategories = new Vector();
	private ImageUrls2 imageUrls;

	/**
	 * Missing strings come back as empty strings; the place and the images stay null when their
	 * children are missing. The element names are those the analytics request writes.
	 */
	public static RouteInfo fromXml(XmlNode node)
	{
		RouteInfo info = new RouteInfo();
		XmlNode placeNode = MapAnimationController.getSingleChild(node, "place");
		if (placeNode != null)
		{
			info.place = PlaceParser.parsePlace(placeNode);
		}
		info.retailerName = ResponseStrings.getStringOrEmpty(node, "retailer-name");
		info.retailerId = ResponseStrings.getStringOrEmpty(node, "retailer-id");
		// The number is cast to int, so any fraction is dropped.
		info.couponCount = (int)FieldReader.readNumber(node, "coupon-count");
		RequestCallbackAdapter.collectChildValues(node, info.broadCategories, "coupon-broad-category", "coupon-broad-category-text");
		RequestCallbackAdapter.collectChildValues(node, info.categories, "coupon-category", "coupon-category-text");
		RequestCallbackAdapter.collectChildValues(node, info.subCategories, "coupon-sub-category", "coupon-sub-category-text");
		XmlNode imageNode = MapAnimationController.getSingleChild(node, "image-urls");
		if (imageNode != null)
		{
			info.imageUrls = ThumbnailInfo.fromResponse(imageNode);
		}
		return info;
	}

	/**
	 * Copies the store data; the category vectors are shared with the source.
	 */
	public static RouteInfo fromPayload(PayloadReader store)
	{
		RouteInfo info = new RouteInfo();
		info.place = store.getPlace();
		info.retailerName = store.getName();
		info.retailerId = store.getId();
		info.couponCount = store.getCouponCount();
		info.broadCategories = store.getBroadCategories();
		info.categories = store.getCategories();
		info.subCategories = store.getSubCategories();
		info.imageUrls = store.getImageUrls();
		return info;
	}

	/**
	 * Reads the layout written by write; any version other than 1 is rejected with an
	 * IOException. The images are not stored.
	 */
	public static RouteInfo read(DataInputStream in) throws IOException
	{
		if (in.readInt() != 1)
		{
			throw new IOException("Unsupported data format version.  RouteInfo only supports version 1.");
		}
		RouteInfo info = new RouteInfo();
		info.retailerName = in.readUTF();
		info.retailerId = in.readUTF();
		info.couponCount = in.readInt();
		// This flag, written by write, tells whether a place follows. Without it the category
		// vectors would be misread.
		if (in.readBoolean())
		{
			info.place = Place2.readFrom(in);
		}
		info.broadCategories = RequestCallbackAdapter.readStringVector(in);
		info.categories = RequestCallbackAdapter.readStringVector(in);
		info.subCategories = RequestCallbackAdapter.readStringVector(in);
		return info;
	}

	/**
	 * The field order is the stored format and must stay in step with read.
	 */
	public final void write(DataOutputStream out) throws IOException
	{
		// Version 1 is the only version read accepts, so a layout change needs a new number and a
		// matching check in read.
		out.writeInt(1);
		RequestCallbackAdapter.writeNullableUTF(out, retailerName);
		RequestCallbackAdapter.writeNullableUTF(out, retailerId);
		out.writeInt(couponCount);
		// Images are never written, so a copy read back with read has null image URLs.
		out.writeBoolean(place != null);
		if (place != null)
		{
			place.writeTo(out);
		}
		RequestCallbackAdapter.writeStringVector(out, broadCategories);
		RequestCallbackAdapter.writeStringVector(out, categories);
		RequestCallbackAdapter.writeStringVector(out, subCategories);
	}

	@Override
	public final String getName()
	{
		return retailerName;
	}

	@Override
	public final String getId()
	{
		return retailerId;
	}

	@Override
	public final Place2 getPlace()
	{
		return place;
	}

	@Override
	public final int getCouponCount()
	{
		return couponCount;
	}

	@Override
	public final Vector getBroadCategories()
	{
		return broadCategories;
	}

	@Override
	public final Vector getCategories()
	{
		return categories;
	}

	@Override
	public final Vector getSubCategories()
	{
		return subCategories;
	}

	@Override
	public final ImageUrls2 getImageUrls()
	{
		return imageUrls;
	}
}
