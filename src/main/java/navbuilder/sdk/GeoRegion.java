/*
 * Holds no state; its constructor takes six geographic values and has an empty body.
 */
package navbuilder.sdk;

public final class GeoRegion {
    public GeoRegion(double centerX, int zip, double geoPoly, double x, int zoom, int levelOfDetail) {
    }
}
