/*
 * Read-only source of a coordinate pair plus a short type code.
 */
package navbuilder.sdk;

public interface LatLonSource {
    short getType();

    double getLatitude();

    double getLongitude();
}
