/*
 * Mutable latitude and longitude pair that can be read from an XmlNode and written back to a
 * "point" DataNode under the same lat and lon keys.
 */
package navbuilder.sdk;

public final class GeoPoint2 {
    public double latitude;
    public double longitude;

    public GeoPoint2() {
        // -999 lies outside both valid coordinate ranges.
        this.latitude = -999.0d;
        this.longitude = -999.0d;
    }

    public GeoPoint2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint2(GeoPoint2 other) {
        this.latitude = other.latitude;
        this.longitude = other.longitude;
    }

    public GeoPoint2(XmlNode xmlElement) {
        this.latitude = KeyValuePair.getDouble(xmlElement, "lat");
        this.longitude = KeyValuePair.getDouble(xmlElement, "lon");
    }

    public static DataNode toDataElement(GeoLocatable geoLocatable) {
        DataNode node = new DataNode("point");
        KeyValuePair.putDouble(node, "lat", geoLocatable.getLatitude());
        KeyValuePair.putDouble(node, "lon", geoLocatable.getLongitude());
        return node;
    }

    @Override
    public final int hashCode() {
        // Sums and then truncates, so 40.7 and -74.0 give (int) -33.3 = -33, plus 25 = -8; points
        // whose sums truncate to the same whole number share a hash.
        return ((int) (this.latitude + this.longitude)) + 25;
    }
}
