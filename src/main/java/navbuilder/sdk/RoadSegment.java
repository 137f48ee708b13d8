/*
 * Builds a road from an XML element, keeps its polylines and numeric priority, and orders roads by
 * that priority.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a road. It can have one or more polylines.
 * 
 */
public final class RoadSegment implements TimedOrderable
{
    /**
     * Ordering key; a road built with the no-argument constructor keeps 0 here and has a null
     * polyline list.
     */
    private int                  priority;
    private Vector polylines; 

    public RoadSegment()
    {
    }

    public RoadSegment(final XmlNode roadSegment)
    {
        final String roadname = roadSegment.getName();

        // Road type names are matched case-sensitively, while the child element names below are
        // matched ignoring case.
        if (roadname.equals("road-limited-access")
            || roadname.equals("road-arterial")
            || roadname.equals("road-local")
            || roadname.equals("road-terminal")
            || roadname.equals("road-rotary")
            || roadname.equals("road-ramp")
            || roadname.equals("road-bridge")
            || roadname.equals("road-tunnel")
            || roadname.equals("road-skyway")
            || roadname.equals("road-ferry")
            || roadname.equals("road-unpaved"))
        {
            // the road type is not stored
        }
        XmlAttrs.getString(roadSegment, "label");

        // children
        Enumeration nodes = roadSegment.getAllChildren();
        polylines = new Vector(); 
        XmlNode aNode;

        // Children other than polyline-pack and poly-line are skipped; each kept child is parsed
        // from its value attribute, in document order.
        while (nodes.hasMoreElements())
        {
            aNode = (XmlNode) nodes.nextElement();
            if (aNode.getName().equalsIgnoreCase("polyline-pack"))
            {
                polylines.addElement(new PolylinePack(aNode.getAttribute("value")));
            }
            else if (aNode.getName().equalsIgnoreCase("poly-line"))
            {
                polylines.addElement(new Polyline(aNode.getAttribute("value")));
            }
        }

        // The number is narrowed to int by the cast.
        priority = (int) FieldReader.getNumber(roadSegment, "priority");
        FieldReader.getNumber(roadSegment, "lanes");
    }

    @Override
    public int compare(final Object n, final Object m)
    {
        RoadSegment r1 = (RoadSegment) n;
        RoadSegment r2 = (RoadSegment) m;

        // Compares instead of subtracting, so extreme priorities cannot overflow; priorities 2 and
        // 5 give -1, and equal ones give 0.
        return r1.priority < r2.priority ? -1 : (r1.priority == r2.priority ? 0 : 1);
    }
}
