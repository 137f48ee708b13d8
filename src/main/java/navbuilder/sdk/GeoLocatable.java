package navbuilder.sdk;

/**
 * A marker type: it adds no members to LatLonSource.
 */
public interface GeoLocatable extends LatLonSource
{
}
