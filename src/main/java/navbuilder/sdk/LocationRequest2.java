/*
 * Runs a location lookup: writeRequest adds network info from the RouteSet, and the reply becomes
 * callbacks on the CellTowerSource, each tagged with the SearchRequestHandler. Cancel, error,
 * timeout and complete each end with release, which resets the handler and drops both references,
 * so a later callback would find them null. When option 4 is on, outcomes are also logged through
 * EventLogger.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Enumeration;
import java.util.Vector;

final class LocationRequest2 extends SearchRequest
{

	LocationRequest2(RouteSet routeset, CellTowerSource celltowersource, SearchRequestHandler searchrequesthandler)
	{
		location = routeset;
		requestHandle = searchrequesthandler;
		listener = celltowersource;
	}

	/**
	 * The handler is reset before it is nulled, since reset needs the reference.
	 */
	private void release()
	{
		requestHandle.reset();
		requestHandle = null;
		listener = null;
	}

	@Override
	public final void onCancelled(Request request)
	{
		if(SdkFlags.enableOption4)
			EventLogger.logCellIDRequest(25);
		// The base handling runs first, then the listener is told, and only then are the
		// references dropped.
		super.onCancelled(request);
		listener.onRequestCancelled(requestHandle);
		release();
	}

	@Override
	public final void onProgress(Request request, int i)
	{
		super.onProgress(request, i);
		listener.onRequestProgress(i, requestHandle);
	}

	@Override
	public final void onError(Request request, NBException nbexception)
	{
		if(SdkFlags.enableOption4)
			EventLogger.logCellIDRequest(nbexception.getErrorCode());
		super.onError(request, nbexception);
		listener.onRequestError(nbexception, requestHandle);
		release();
	}

	@Override
	public final void onComplete(Request request, XmlNode xmlnode)
	{
		// flag records whether a position fix was delivered, and it is passed on to
		// onLocationTiles.
		boolean flag = false;
		boolean flag1 = XmlUtil.hasChild(xmlnode, "use-location-setting");
		boolean flag2;
		// The listener is told whether the reply holds "use-location-setting", and its answer
		// gates all further parsing; a false answer goes straight to release.
		if(flag1)
			flag2 = listener.allowLocationSetting(true);
		else
			flag2 = listener.allowLocationSetting(false);
		if(flag2)
		{
			if(XmlUtil.hasChild(xmlnode, "networklocation-position"))
			{
				XmlNode xmlnode1 = XmlUtil.getSingleChild(xmlnode, "networklocation-position");
				// Accuracy is read as a double and truncated to int, so 37.9 becomes 37.
				LocationFix locationfix = new LocationFix(new GPSPoint(KeyValuePair.getDouble(xmlnode1, "lat"), KeyValuePair.getDouble(xmlnode1, "lon")), (int)FieldReader.readDouble(xmlnode1, "accuracy"), ResponseStrings.getString(xmlnode1, "sourcetype"));
				if(SdkFlags.enableOption4)
					EventLogger.logLocation(locationfix);
				listener.onLocation(locationfix);
				flag = true;
			}
			// If both a position and an error child are present, both callbacks fire, the position
			// first.
			if(XmlUtil.hasChild(xmlnode, "networklocation-error"))
			{
				int j = (int)FieldReader.readDouble(XmlUtil.getSingleChild(xmlnode, "networklocation-error"), "code");
				if(SdkFlags.enableOption4)
					EventLogger.logCellIDRequest(j);
				listener.onLocationError((int)FieldReader.readDouble(XmlUtil.getSingleChild(xmlnode, "networklocation-error"), "code"));
			}
			if(XmlUtil.hasChild(xmlnode, "confidence-value"));
			// Each "location-tile" child becomes a LocationTile with truncated x and y and its raw
			// "db-fragment" attachment. onLocationTiles is called only when at least one tile was
			// read.
			Enumeration enum1 = xmlnode.getChildren("location-tile");
			Vector vector = new Vector();
			while(enum1.hasMoreElements())
			{
				XmlNode xmlnode2 = (XmlNode)enum1.nextElement();
				vector.addElement(new LocationTile((int)FieldReader.readDouble(xmlnode2, "tile-x"), (int)FieldReader.readDouble(xmlnode2, "tile-y"), xmlnode2.getAttachment("db-fragment")));
			}
			if(vector.size() > 0)
				listener.onLocationTiles(vector, flag);
		}
		release();
	}

	@Override
	public final void writeRequest(XmlNode xmlelement)
	{
		RingBuffer.writeNetworkInfo(xmlelement, location);
	}

	@Override
	protected final String getKey2()
	{
		return "location";
	}

	@Override
	public final void onTimeout(Request request)
	{
		// A timeout is logged with code 4101.
		if(SdkFlags.enableOption4)
			EventLogger.logCellIDRequest(4101);
		super.onTimeout(request);
		listener.onRequestTimedOut(requestHandle);
		release();
	}

	private RouteSet location;
	private SearchRequestHandler requestHandle;
	private CellTowerSource listener;
}
