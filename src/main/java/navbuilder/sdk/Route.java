package navbuilder.sdk;

/**
 * A cell or Wi-Fi measurement as the network request writer reads it back from a RouteSet; the
 * writer tells the kinds apart by their classes.
 */
public interface Route
{
}
