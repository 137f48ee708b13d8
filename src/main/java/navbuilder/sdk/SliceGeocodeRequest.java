/*
 * Builds a geocode request body from a parser's address, slice range and optional position. It
 * parses the server's slice result and location matches into a GeocodeResult for the listener.
 * Cancel, failure, timeout and response each clear the session's pending request, while progress
 * only forwards the percentage. The slice range starts as the parser's range and is replaced by
 * the one the server returns.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Enumeration;
import java.util.Vector;

//A geocode request that has been sliced
public final class SliceGeocodeRequest extends SearchRequest
{
	SliceGeocodeRequest(PlaceParser request, GeocodeRequest session,
			RequestListener4 listener)
	{
		this.request = request;
		this.listener = listener;
		this.session = session;
		this.sliceInfo = this.request.getRange();
	}

	@Override
	public final void onCancelled(Request req)
	{
		super.onCancelled(req);
		this.listener.onRequestCancelled(
				this.session);
		this.session.clearRequest();
	}

	@Override
	public final void onProgress(Request req, int p)
	{
		super.onProgress(req, p);
		this.listener.onRequestProgress(p,
				this.session);
	}

	@Override
	public final void onFailed(Request req, NBException e)
	{
		super.onFailed(req, e);
		this.listener.onRequestError(e,
				this.session);
		this.session.clearRequest();
	}

	@Override
	public final void onResponse(Request req, XmlNode resp)
	{
		// The server's start, end and total replace the stored slice range, so any later
		// fillRequest sends these values.
		XmlNode sliceres = MapAnimationController.getSingleChild(resp, "sliceres");
		SliceInfo sinfo = new SliceInfo();
		sinfo.setStart((int) FieldReader.readNumber(sliceres, "start"));
		sinfo.setEnd((int) FieldReader.readNumber(sliceres, "end"));
		sinfo.setTotal((int) FieldReader.readNumber(sliceres, "total"));
		this.sliceInfo = sinfo;
		// Sized to the response's total child count, which can exceed the number of locmatch
		// entries.
		this.locations = new Vector(resp.getChildCount());
		Enumeration children = resp.childrenNamed("locmatch");
		while (children.hasMoreElements())
		{
			XmlNode child = (XmlNode) children.nextElement();
			this.locations.addElement(LocationConverter.parseLocationResult(child));
		}
		GeocodeResult data = new GeocodeResult();
		data.setLocations(this.locations);
		data.setSliceInfo(this.sliceInfo);
		// The request is cleared before the result and completion callbacks run, whereas the other
		// terminal callbacks clear it after notifying.
		this.session.clearRequest();
		this.listener.onGeocodeResult(data, this.session);
		this.listener.onRequestComplete(this.session);
	}

	@Override
	public final void fillRequest(DataNode node)
	{
		// The body holds the address first, then the slice range, then the position when there is
		// one.
		node.addChild(PlaceXmlHelper.addressToXml(this.request.getSource()));
		SliceInfo sinfo = this.sliceInfo;
		DataNode sliceres = new DataNode("sliceres");
		IntAttributes.writeInt(sliceres, "start", sinfo.getStart());
		IntAttributes.writeInt(sliceres, "end", sinfo.getEnd());
		IntAttributes.writeInt(sliceres, "total", sinfo.getTotal());
		node.addChild(sliceres);
		if (this.request.getPosition() != null)
		{
			node.addChild(PositionXmlWriter.toXml(this.request.getPosition()));
		}
		// Logging uses the parser's own range, not sliceInfo, which a previous response may have
		// replaced.
		if (SdkFlags.enableOption4)
		{
			EventLogger.logGeoCodeRequest(this.request.getSource(),
					this.request.getRange(), this.request.getPosition());
		}
	}

	@Override
	protected final String getRequestName()
	{
		return "geocode";
	}

	@Override
	public final void onTimeout(Request req)
	{
		super.onTimeout(req);
		this.listener.onRequestTimedOut(this.session);
		this.session.clearRequest();
	}

	private SliceInfo sliceInfo;

	private Vector locations;

	private GeocodeRequest session;

	private PlaceParser request;

	private RequestListener4 listener;
}
