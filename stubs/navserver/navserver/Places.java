/*
 * Stand-in for the server's place data, behind its search (SearchHandler) and reverse geocode
 * (GeocodeHandler): the POIs and addresses of the data file places.txt beside this file, how text
 * matches them, their distance from a point, and their place and location elements as the SDK
 * reads them (PlaceParser.parsePlace, LocationConverter).
 */
package navserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import navbuilder.sdk.DataNode;
import navbuilder.sdk.XmlDoubles;
import navbuilder.sdk.XmlNode;
import navbuilder.sdk.XmlUtil;

public class Places {

    /** The data file, relative to the project's root (the working directory of tests and the device). */
    public static final Path DATA = Paths.get("stubs/navserver/navserver/places.txt");

    static class Place {
        boolean poi;
        String id, name, categoryCode, categoryName, number, street, city, state, postal, country, phone;
        double lat, lon;

        /** The house number and street, e.g. "455 Main St". */
        String address() {
            return number + " " + street;
        }

        /** The words text is matched against: the name, the address, the city and the category. */
        String words() {
            return (name + " " + address() + " " + city + " " + categoryName).toLowerCase(Locale.US);
        }
    }

    static List<Place> load() {
        List<Place> places = new ArrayList<>();
        for (String line : lines(DATA)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Place p = new Place();
            p.poi = f[0].equals("poi");
            p.id = f[1];
            p.name = f[2];
            p.categoryCode = f[3];
            p.categoryName = f[4];
            p.number = f[5];
            p.street = f[6];
            p.city = f[7];
            p.state = f[8];
            p.postal = f[9];
            p.country = f[10];
            p.phone = f[11];
            p.lat = Double.parseDouble(f[12]);
            p.lon = Double.parseDouble(f[13]);
            places.add(p);
        }
        return places;
    }

    /** The lines of a data file of the server. */
    static List<String> lines(Path file) {
        try {
            return Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Whether every word of text begins a word of the place ("park av" matches "Park Avenue Pizza
     * House"); blank text matches nothing.
     */
    static boolean matches(Place p, String text) {
        String[] wanted = text.trim().toLowerCase(Locale.US).split("\\s+");
        if (wanted[0].isEmpty()) {
            return false;
        }
        String words = " " + p.words().replaceAll("[^a-z0-9]+", " ");
        for (String w : wanted) {
            if (!words.contains(" " + w.replaceAll("[^a-z0-9]+", ""))) {
                return false;
            }
        }
        return true;
    }

    /** The great-circle distance in meters. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Comparator<Place> nearestTo(double lat, double lon) {
        return Comparator.comparingDouble(p -> distance(lat, lon, p.lat, p.lon));
    }

    /** The latitude and longitude of a query's position element (variant point), or null. */
    static double[] position(XmlNode query) {
        XmlNode position = XmlUtil.getSingleChild(query, "position");
        XmlNode point = position == null ? null : XmlUtil.getSingleChild(position, "point");
        return point == null ? null : new double[] {XmlDoubles.getDouble(point, "lat"), XmlDoubles.getDouble(point, "lon")};
    }

    static String text(XmlNode node, String key) {
        return node.hasAttribute(key) ? new String(node.getAttribute(key), StandardCharsets.UTF_8) : null;
    }

    /** The place element: name, id, location, category and phone. */
    static DataNode placeNode(Place p) {
        DataNode place = new DataNode("place");
        place.putEncodedText("name", p.name);
        place.putEncodedText("id", p.id);
        place.addChild(locationNode(p, p.name));
        if (p.poi) {
            DataNode category = new DataNode("category", place);
            category.putEncodedText("code", p.categoryCode);
            category.putEncodedText("name", p.categoryName);
            DataNode phone = new DataNode("phone", place);
            phone.putEncodedText("kind", "primary");
            phone.putEncodedText("country", "1");
            phone.putEncodedText("area", p.phone.substring(0, 3));
            phone.putEncodedText("number", p.phone.substring(3));
        }
        return place;
    }

    /** The location element: its name, the street address and the point. */
    static DataNode locationNode(Place p, String name) {
        DataNode location = new DataNode("location");
        location.putEncodedText("name", name);
        DataNode address = new DataNode("address", location);
        address.putEncodedText("type", "street");
        address.putEncodedText("sa", p.number);
        address.putEncodedText("str", p.street);
        address.putEncodedText("xstr", "");
        address.putEncodedText("city", p.city);
        address.putEncodedText("state", p.state);
        address.putEncodedText("postal", p.postal);
        address.putEncodedText("airport", "");
        address.putEncodedText("county", "");
        address.putEncodedText("country", p.country);
        DataNode point = new DataNode("point", location);
        XmlDoubles.putDouble(point, "lat", p.lat);
        XmlDoubles.putDouble(point, "lon", p.lon);
        return location;
    }
}
