/*
 * Holds one coupon's terms, values, dates, texts and image links, and converts it between three
 * forms: another CouponSource (copy constructor), a "coupon-data" DataNode for requests, and a
 * versioned binary stream through write and read. fromDataObject parses a response node and is the
 * only path that fills the availability and acquisition lists and the image set. write and read
 * must list fields in the same order. Neither the stream nor the outgoing node carries the lists
 * or images, so a round trip through either keeps only the scalar and string fields.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Coupon2 implements CouponSource
{

    /**
     * Used by read and fromDataObject so both lists start empty before any child values are
     * appended.
     */
    private Coupon2()
    {
        acquisitions = new Vector();
        availabilities = new Vector();
    }

    /**
     * Copies only the scalar and string fields; acquisitions, availabilities and imageSet are not
     * assigned here and stay null in the copy.
     */
    public Coupon2(CouponSource couponsource)
    {
        title = couponsource.getTitle();
        description = couponsource.getDescription();
        conditions = couponsource.getConditions();
        id = couponsource.getId();
        expirationDate = couponsource.getExpirationTime();
        startDate = couponsource.getStartTime();
        discountType = couponsource.getDiscountType();
        buyValue = couponsource.getBuyValue();
        discountValue = couponsource.getDiscountValue();
        listValue = couponsource.getListValue();
        code = couponsource.getCode();
        currency = couponsource.getCurrency();
        dealUrl = couponsource.getDealUrl();
    }

    /**
     * Builds the request form of a coupon, one named child per field; availability, acquisition
     * and image data are not included. Key names differ from field names in places, e.g. code goes
     * under "coupon-code".
     */
    public static DataNode toDataObject(CouponSource couponsource)
    {
        DataNode datanode = new DataNode("coupon-data");
        ResponseStrings.putEncoded(datanode, "title", couponsource.getTitle());
        ResponseStrings.putEncoded(datanode, "description", couponsource.getDescription());
        ResponseStrings.putEncoded(datanode, "conditions", couponsource.getConditions());
        ResponseStrings.putEncoded(datanode, "id", couponsource.getId());
        FieldReader.putNumber(datanode, "expiration-date", couponsource.getExpirationTime());
        FieldReader.putNumber(datanode, "start-date", couponsource.getStartTime());
        ResponseStrings.putEncoded(datanode, "currency", couponsource.getCurrency());
        FieldReader.putNumber(datanode, "discount-type", couponsource.getDiscountType());
        KeyValuePair.putDouble(datanode, "buy-value", couponsource.getBuyValue());
        KeyValuePair.putDouble(datanode, "discount-value", couponsource.getDiscountValue());
        KeyValuePair.putDouble(datanode, "list-value", couponsource.getListValue());
        ResponseStrings.putEncoded(datanode, "coupon-code", couponsource.getCode());
        ResponseStrings.putEncoded(datanode, "deal-url", couponsource.getDealUrl());
        return datanode;
    }

    /**
     * Reads the layout produced by write: an int version, which must be 1, then the fields in
     * write's order. A failed version check throws before any field is read.
     */
    public static Coupon2 read(DataInputStream datainputstream)
        throws IOException
    {
        Coupon2 coupon2 = new Coupon2();
        if(datainputstream.readInt() != 1)
        {
            throw new IOException("Unsupported data format version.  DataCoupon only supports version 1.");
        } else
        {
            coupon2.title = datainputstream.readUTF();
            coupon2.description = datainputstream.readUTF();
            coupon2.conditions = datainputstream.readUTF();
            coupon2.id = datainputstream.readUTF();
            coupon2.expirationDate = datainputstream.readLong();
            coupon2.startDate = datainputstream.readLong();
            coupon2.discountType = datainputstream.readInt();
            coupon2.buyValue = datainputstream.readDouble();
            // listValue precedes discountValue here and in write; swapping either side alone would
            // silently exchange the two values.
            coupon2.listValue = datainputstream.readDouble();
            coupon2.discountValue = datainputstream.readDouble();
            coupon2.currency = datainputstream.readUTF();
            coupon2.code = datainputstream.readUTF();
            coupon2.dealUrl = datainputstream.readUTF();
            return coupon2;
        }
    }

    /**
     * Parses a response node; unlike read and the copy constructor, this also fills the two text
     * lists and, when present, the image set.
     */
    public static Coupon2 fromDataObject(XmlNode datanode)
    {
        Coupon2 coupon2 = new Coupon2();
        coupon2.title = ResponseStrings.getStringOrEmpty(datanode, "title");
        coupon2.description = ResponseStrings.getStringOrEmpty(datanode, "description");
        coupon2.conditions = ResponseStrings.getStringOrEmpty(datanode, "conditions");
        coupon2.id = ResponseStrings.getStringOrEmpty(datanode, "id");
        coupon2.startDate = FieldReader.readNumber(datanode, "start-date");
        coupon2.expirationDate = FieldReader.readNumber(datanode, "expiration-date");
        coupon2.currency = ResponseStrings.getStringOrEmpty(datanode, "currency");
        coupon2.discountType = (int)FieldReader.readNumber(datanode, "discount-type");
        coupon2.buyValue = KeyValuePair.getDouble(datanode, "buy-value");
        coupon2.discountValue = KeyValuePair.getDouble(datanode, "discount-value");
        coupon2.listValue = KeyValuePair.getDouble(datanode, "list-value");
        coupon2.code = ResponseStrings.getStringOrEmpty(datanode, "coupon-code");
        coupon2.dealUrl = ResponseStrings.getStringOrEmpty(datanode, "deal-url");
        // Appends each "availability-text" value found under "coupon-availability" children to the
        // list made by the private constructor.
        RequestCallbackAdapter.collectChildValues(datanode, coupon2.availabilities, "coupon-availability", "availability-text");
        RequestCallbackAdapter.collectChildValues(datanode, coupon2.acquisitions, "coupon-acquisition", "acquisition-text");
        // The image set stays null when the node has no "image-urls" child, so callers of
        // getImageUrls must allow for null.
        XmlNode xmlelement = MapAnimationController.getSingleChild(datanode, "image-urls");
        if(xmlelement != null)
            coupon2.imageSet = ThumbnailInfo.fromResponse(xmlelement);
        return coupon2;
    }

    /**
     * Version 1 layout: int 1, four strings, two longs, an int, three doubles, three strings.
     * Strings go through writeNullableUTF while read uses plain readUTF, so the two helpers must
     * agree on the byte form.
     */
    public final void write(DataOutputStream dataoutputstream)
        throws IOException
    {
        dataoutputstream.writeInt(1);
        RequestCallbackAdapter.writeNullableUTF(dataoutputstream, title);
        RequestCallbackAdapter.writeNullableUTF(dataoutputstream, description);
        RequestCallbackAdapter.writeNullableUTF(dataoutputstream, conditions);
        RequestCallbackAdapter.writeNullableUTF(dataoutputstream, id);
        // Expiration is written before start, matching read; toDataObject uses its own key names
        // and is not bound by this order.
        dataoutputstream.writeLong(expirationDate);
        dataoutputstream.writeLong(startDate);
        dataoutputstream.writeInt(discountType);
        dataoutputstream.writeDouble(buyValue);
        dataoutputstream.writeDouble(listValue);
        dataoutputstream.writeDouble(discountValue);
        RequestCallbackAdapter.writeNullableUTF(dataoutputstream, currency);
        RequestCallbackAdapter.writeNullableUTF(dataoutputstream, code);
        RequestCallbackAdapter.writeNullableUTF(dataoutputstream, dealUrl);
    }

    @Override
    public final ImageUrls2 getImageUrls()
    {
        return imageSet;
    }

    @Override
    public final long getStartTime()
    {
        return startDate;
    }

    @Override
    public final long getExpirationTime()
    {
        return expirationDate;
    }

    @Override
    public final Vector getAvailability()
    {
        // Returns the field itself, so a caller's changes to the vector are seen by this coupon.
        return availabilities;
    }

    @Override
    public final Vector getAcquisition()
    {
        return acquisitions;
    }

    @Override
    public final double getBuyValue()
    {
        return buyValue;
    }

    @Override
    public final String getCode()
    {
        return code;
    }

    @Override
    public final String getConditions()
    {
        return conditions;
    }

    @Override
    public final String getCurrency()
    {
        return currency;
    }

    @Override
    public final String getDealUrl()
    {
        return dealUrl;
    }

    @Override
    public final String getDescription()
    {
        return description;
    }

    @Override
    public final int getDiscountType()
    {
        return discountType;
    }

    @Override
    public final double getDiscountValue()
    {
        return discountValue;
    }

    @Override
    public final String getId()
    {
        return id;
    }

    @Override
    public final double getListValue()
    {
        return listValue;
    }

    @Override
    public final String getTitle()
    {
        return title;
    }

    private String title;
    private String description;
    private String conditions;
    private String id;
    private long expirationDate;
    private long startDate;
    private int discountType;
    private double buyValue;
    private double listValue;
    private double discountValue;
    private String code;
    private String currency;
    private String dealUrl;
    /**
     * Filled only by fromDataObject; built by the private constructor, otherwise null.
     */
    private Vector acquisitions;
    private Vector availabilities;
    /**
     * Set only by fromDataObject, and only when an "image-urls" child exists.
     */
    private ImageUrls2 imageSet;
}
