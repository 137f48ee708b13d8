/*
 * Stand-in for the server's reverse geocode service: answers the SDK's reverse-geocode query
 * (GeocodeQuery) with the location of the place of Places nearest to the query's point: its
 * street address and point, named after the place when it is a POI. A query without a point is
 * refused with error 4000.
 */
package navserver;

import com.navbuilder.nb.NBException;

import java.util.List;

import navbuilder.sdk.DataNode;
import navbuilder.sdk.XmlNode;

public class GeocodeHandler {

    public static DataNode reverseGeocode(XmlNode query) throws NBException {
        double[] at = Places.position(query);
        if (at == null) {
            throw new NBException(4000, "no point to look up");
        }
        List<Places.Place> places = Places.load();
        places.sort(Places.nearestTo(at[0], at[1]));
        Places.Place nearest = places.get(0);
        DataNode reply = new DataNode("reverse-geocode-reply");
        reply.addChild(Places.locationNode(nearest, nearest.poi ? nearest.name : ""));
        NavServer.log("reverse-geocode: " + at[0] + "," + at[1] + " is " + nearest.address() + ", " + nearest.city);
        return reply;
    }
}
