/*
 * Immutable latitude and longitude pair exposed as a GeoLocatable whose type code is always 1; the
 * coordinates are stored without range checks.
 */
package navbuilder.sdk;

public final class GPSPoint implements GeoLocatable {

    private double latitude;
    private double longitude;

    public GPSPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final short getType() {
        return (short) 1;
    }

    @Override
    public final double getLatitude() {
        return latitude;
    }

    @Override
    public final double getLongitude() {
        return longitude;
    }

    @Override
    public final String toString() {
        // Uses Java's default double formatting, e.g. "GPSPoint (12.5, -3.0)".
        return new StringBuffer().append("GPSPoint (").append(latitude)
                .append(", ").append(longitude).append(")").toString();
    }
}
