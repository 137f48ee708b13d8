/*
 * Stand-in for the server's network location service: answers the SDK's location query
 * (LocationRequest2, built by RingBuffer.writeNetworkInfo) from its table of cell towers and
 * Wi-Fi access points, cells.txt beside this file. The fix is the centre of the reported access
 * points the table knows (source "wifi", as accurate as the least accurate of them); with none
 * known, the reported cell's place (source "cell"); with neither, a networklocation-error 9030
 * (location unavailable).
 */
package navserver;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import navbuilder.sdk.DataNode;
import navbuilder.sdk.FieldReader;
import navbuilder.sdk.XmlDoubles;
import navbuilder.sdk.XmlNode;

public class LocationHandler {

    /** The data file, relative to the project's root (the working directory of tests and the device). */
    public static final Path DATA = Paths.get("stubs/navserver/navserver/cells.txt");

    /** Latitude, longitude and accuracy by key: "gsm mcc mnc lac cellid", "cdma sid nid bid" or "wifi mac". */
    static Map<String, double[]> load() {
        Map<String, double[]> known = new HashMap<>();
        for (String line : Places.lines(DATA)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            int n = f.length;
            String key = String.join(" ", Arrays.copyOf(f, n - 3));
            known.put(key(key), new double[] {Double.parseDouble(f[n - 3]), Double.parseDouble(f[n - 2]), Double.parseDouble(f[n - 1])});
        }
        return known;
    }

    /** Keys compare without colons and case, so "00:1A:2B" is "001a2b". */
    static String key(String key) {
        return key.replace(":", "").toLowerCase(Locale.US);
    }

    public static DataNode location(XmlNode query) {
        Map<String, double[]> known = load();
        double[] cell = null;
        double lat = 0, lon = 0, accuracy = 0;
        int aps = 0;
        for (Enumeration types = query.getChildren("network-type"); types.hasMoreElements(); ) {
            XmlNode type = (XmlNode) types.nextElement();
            for (int i = 0; i < type.getChildCount(); i++) {
                XmlNode n = type.getChild(i);
                String key;
                switch (n.getName()) {
                    case "gsm":
                        key = "gsm " + number(n, "mcc") + " " + number(n, "mnc") + " " + number(n, "lac") + " " + number(n, "cellid");
                        break;
                    case "cdma":
                        key = "cdma " + number(n, "sid") + " " + number(n, "nid") + " " + number(n, "cellid");
                        break;
                    default:
                        key = "wifi " + Places.text(n, "mac-address");
                        break;
                }
                double[] place = known.get(key(key));
                NavServer.log("location: " + key + (place == null ? " unknown" : " known"));
                if (place == null) {
                    continue;
                }
                if (n.getName().equals("wifi")) {
                    lat += place[0];
                    lon += place[1];
                    accuracy = Math.max(accuracy, place[2]);
                    aps++;
                } else {
                    cell = place;
                }
            }
        }
        DataNode reply = new DataNode("location-reply");
        if (aps > 0 || cell != null) {
            DataNode position = new DataNode("networklocation-position", reply);
            XmlDoubles.putDouble(position, "lat", aps > 0 ? lat / aps : cell[0]);
            XmlDoubles.putDouble(position, "lon", aps > 0 ? lon / aps : cell[1]);
            FieldReader.writeNumber(position, "accuracy", (long) (aps > 0 ? accuracy : cell[2]));
            position.putEncodedText("sourcetype", aps > 0 ? "wifi" : "cell");
        } else {
            FieldReader.writeNumber(new DataNode("networklocation-error", reply), "code", 9030);
        }
        return reply;
    }

    static long number(XmlNode node, String key) {
        return FieldReader.readNumber(node, key);
    }
}
