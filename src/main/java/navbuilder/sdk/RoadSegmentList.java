/*
 * Gathers child elements whose names start with "road-" into RoadSegments and heap-sorts them,
 * using a RoadSegment instance as the ordering object. Static factories check the SDK context and
 * listener first and then build handler objects; RequestFactory calls these factories.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public class RoadSegmentList
{

    private Vector roadSegments;

    public RoadSegmentList()
    {
    }

    /**
     * parent must be non-null. The prefix match is case-sensitive, and other children are skipped.
     */
    public RoadSegmentList(XmlNode parent)
    {
        roadSegments = new Vector();
        for(Enumeration children = parent.children(); children.hasMoreElements();)
        {
            XmlNode node = (XmlNode)children.nextElement();
            if(node.getName().startsWith("road-"))
                roadSegments.addElement(new RoadSegment(node));
        }

        HeapSorter.sort(roadSegments, new RoadSegment());
    }

    public static CouponSearchRequest createRouteListener(CouponResultListener listener, com.navbuilder.nb.SdkContext context)
    {
        validateContext(listener, context);
        return new CouponResponseHandler(listener, context);
    }

    public static RequestResult2 createSearchListener(EventListener3 searchListener, com.navbuilder.nb.SdkContext context)
    {
        validateContext(searchListener, context);
        return new TileResultHandler(searchListener, context);
    }

    public static StoreSearchRequest createGeocodeListener(ResultListener4 searchListener, com.navbuilder.nb.SdkContext context)
    {
        validateContext(searchListener, context);
        return new StoreDataRequest(searchListener, context);
    }

    public static RouteError createLookupListener(RouteResultListener listener, com.navbuilder.nb.SdkContext context)
    {
        validateContext(listener, context);
        return new LookupHandler(listener, context);
    }

    /**
     * The context is checked before the listener, so when both are bad the message is "Invalid
     * Context".
     */
    private static void validateContext(com.navbuilder.nb.SdkListener listener, com.navbuilder.nb.SdkContext context)
    {
        if(context == null || !context.isValid())
            throw new IllegalArgumentException("Invalid Context");
        if(listener == null)
            throw new IllegalArgumentException("Listener cannot be null");
    }
}
