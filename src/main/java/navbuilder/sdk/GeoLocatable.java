package navbuilder.sdk;

/**
 * A marker type: it adds no members to ModelHost.
 */
public interface GeoLocatable extends ModelHost
{
}
