/*
 * Builds a traffic record from a reply node. It first picks the record's name, then acts only when
 * the session holds route data. It merges the reply's traffic-flow sets into one set and gives
 * that set to every maneuver, builds a RequestFactory from each traffic-incidents child, and looks
 * for a reply-not-ready child. parseTrafficIncidents opens an update on the session's builder and
 * parseNotReady closes it, so the two must stay in this order.
 */
package navbuilder.sdk;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parses a traffic reply (traffic flow, incidents, not-ready) into the session's route data, under
 * the traffic record identifier the reply carries.
 */
public class TrafficRecord {
	private String name;
	public TrafficRecord(){}
	public TrafficRecord(XmlNode root, RouteSession session, String expectedName) {
		// With a null root nothing is parsed and getName returns null.
		if(root == null) return;
		getName(root, expectedName);
		// The preferences cast to RouteData2 gate all three parsing steps; without them the
		// builder update is never opened.
		RouteData2 routeData = (RouteData2) session.getPreferences();
		if(routeData != null) {
			parseTrafficFlow(root, routeData);
			parseTrafficIncidents(root, session);
			parseNotReady(root, session);
		}
	}
	private void getName(XmlNode root, String expectedName) {
		// The reply's value child is used only while name is still empty; expectedName is the
		// fallback when the reply carries no value child.
		if(TextUtils.isEmpty(name) && root.hasChild("value")) {
			name = ResponseStrings.getString(root, "value");
		} else {
			name = expectedName;
		}
	}
	private void parseTrafficFlow(XmlNode root, RouteData2 routeData) {
		Enumeration<?> enumTFS = root.getChildren("traffic-flow");
		Vector<TrafficFlowSet> v = new Vector<>();
		if(enumTFS != null) {
			int countOfManeuvers = routeData.getManeuverCount();
			while (enumTFS.hasMoreElements()) {
				XmlNode item = (XmlNode)enumTFS.nextElement();
				TrafficFlowSet arr = new TrafficFlowSet(item);
				v.addElement(arr);
			}
			HeapSorter.sort(v, new SuggestParser());
			// The last set after sorting collects all the others, from back to front.
			TrafficFlowSet next = null;
			int trafficFlowVecCount = v.size();
			// With no traffic-flow children, next stays null, and every maneuver still gets
			// updateTraffic(null).
			if (trafficFlowVecCount > 0) {					
				next = (TrafficFlowSet) v.elementAt(trafficFlowVecCount - 1);
				// Sets are merged from back to front: with three sorted sets s0, s1, s2, s2 takes
				// missing items from s1 and then from s0.
				int i = trafficFlowVecCount - 2;
				while (i >= 0) {
					next.addMissingItems((TrafficFlowSet)v.elementAt(i));
					i--;
				}
			}
			// Every maneuver receives the same merged set object.
			for (int currManeuverNumber = 0; currManeuverNumber < countOfManeuvers; currManeuverNumber++) {
				Maneuver m = (Maneuver) routeData.getManeuver(currManeuverNumber);
				m.updateTraffic(next);
			}
		}
	}
	private void parseTrafficIncidents(XmlNode root, RouteSession session) {
		Enumeration<?> incidents = root.getChildren("traffic-incidents");
		((RouteDistanceCalculator) session.getBuilder()).beginUpdate();
		// beginUpdate above runs even when there are no incidents, so the endUpdate in
		// parseNotReady always has a matching begin.
		if(incidents != null) {
			while (incidents.hasMoreElements()) {
				XmlNode i = (XmlNode)incidents.nextElement();
                // The RequestFactory is built from each incident node and the session; the object
                // itself is not kept.
                new RequestFactory(i, session);
			}
		}
	}
	private void parseNotReady(XmlNode root, RouteSession session) {
		Enumeration<?> notReady = root.getChildren("reply-not-ready");
		if(notReady != null) {
			notReady.hasMoreElements();
		}
		// Closes the update opened in parseTrafficIncidents.
		((RouteDistanceCalculator) session.getBuilder()).endUpdate();
	}
    /**
     * Returns null for a record made with the no-argument constructor or from a null root.
     */
    public final String getName() {
        return (this.name);
    }
}
