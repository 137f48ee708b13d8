/*
 * Turns a coupon search reply into a StoreCouponList2 and passes it to the result listener.
 * onResult builds a CouponRequest from the given parameters and starts it through the base class.
 * handleResponse then walks each store-coupon-data child and pairs its store-data element with
 * every coupon-data entry under it. It attaches the paging state parsed from the reply and
 * dispatches the list. An Exception while parsing becomes an NBException with code 0x42, while any
 * other Throwable calls complete(null) and is rethrown.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Enumeration;
import java.util.Vector;

public final class CouponResponseHandler extends RequestBase
    implements CouponSearchRequest
{

	public CouponResponseHandler(CouponResultListener resultlistener, com.navbuilder.nb.NBContext responselistener)
	{
		super(resultlistener, responselistener);
		requester = resultlistener;
	}

	@Override
	public final void handleResponse(Request request, XmlNode xmlelement)
	{
		NBException nbexception = null;
		try
		{
			clearInProgress();
			StoreCouponList2 storecouponlist = new StoreCouponList2();
			for(Enumeration enumeration = xmlelement.getChildren("store-coupon-data"); enumeration.hasMoreElements();)
			{
				XmlNode xmlelement1 = (XmlNode)enumeration.nextElement();
				StoreCoupons storecoupons = new StoreCoupons();
				storecoupons.coupons = new Vector();
				XmlNode xmlelement2 = MapAnimationController.getSingleChild(xmlelement1, "store-data");
				storecoupons.store = RouteInfo.fromXml(xmlelement2);
				Enumeration enumeration1 = xmlelement1.getChildren("coupon-data");
				while(enumeration1.hasMoreElements())
				{
					XmlNode xmlelement3 = (XmlNode)enumeration1.nextElement();
					Coupon2 coupon = Coupon2.fromDataObject(xmlelement3);
					storecoupons.coupons.addElement(coupon);
				}
				storecouponlist.storeCoupons.addElement(storecoupons);
			}
			CursorState responseinfo = RequestCallbackAdapter.parseIterResult(xmlelement);
			storecouponlist.setResponse(responseinfo);

			requester.dispatchEvent(storecouponlist, this);
		} catch(Exception exception)
		{
			// Dispatching happens inside the try, so an Exception thrown by the listener is also
			// reported through this NBException.
			nbexception = new NBException(0x42, exception);
		} catch(Throwable throwable)
		{
			complete(null);
			throw throwable;
		}
		// Reached after success, with null, or after an Exception, with the wrapped error; the
		// Throwable branch calls complete itself before rethrowing, so each path calls it once.
		complete(nbexception);
	}

	@Override
	public final void onResult(CouponParameters preprocessorresult)
	{
		// The request is kept in a field, replacing any earlier one, before the base class starts
		// it.
		responseListener = new CouponRequest(preprocessorresult, this);
		super.start(responseListener);
	}

	private CouponResultListener requester;
	private CouponRequest responseListener;
}
