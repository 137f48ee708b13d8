/*
 * Collects route states in a Vector, binary blobs by name, start and end point options, a success
 * flag and a result object, and exposes the states through the ScanResultSource accessors.
 * getResult and getResult2 index the same Vector with different casts.
 */
package navbuilder.sdk;

import java.util.Hashtable;
import java.util.Vector;

public final class RouteResult extends ScanResultSource
{

	public final void addResult(RouteState state)
	{
		results.addElement(state);
	}

	@Override
	public final RouteLayerItem getResult2(int i) throws IndexOutOfBoundsException
	{
		// Succeeds only when the stored element is also a RouteLayerItem; otherwise the cast
		// throws ClassCastException.
		return (RouteLayerItem) results.elementAt(i);
	}

	public final void putBinary(String s, byte abyte0[])
	{
		// Hashtable rejects a null name or array with NullPointerException, and a repeated name
		// replaces the earlier bytes.
		binaryData.put(s, abyte0);
	}

	public final void setStartPoint(RouteOptions2 properties)
	{
		startPoint = properties;
	}

	public final void setEndPoint(RouteOptions2 properties)
	{
		endPoint = properties;
	}

	@Override
	public final RouteState getResult(int i) throws IndexOutOfBoundsException
	{
		// An index outside 0 to getResultCount() - 1 makes the Vector throw
		// ArrayIndexOutOfBoundsException.
		return (RouteState)results.elementAt(i);
	}

	public final void setSuccessful(boolean flag)
	{
		done = flag;
	}

	public final void setResultData(Object obj)
	{
		result = obj;
	}

	@Override
	public final int getResultCount()
	{
		return results.size();
	}

	public RouteResult()
	{
		results = new Vector();
		binaryData = new Hashtable();
	}

	@Override
	public final RouteOptions2 getFirstPoint()
	{
		return startPoint;
	}

	@Override
	public final RouteOptions2 getLastPoint()
	{
		return endPoint;
	}

	private Vector results;
	private Hashtable binaryData;
	private RouteOptions2 startPoint;
	private RouteOptions2 endPoint;
}
