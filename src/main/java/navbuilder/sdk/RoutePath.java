package navbuilder.sdk;

/**
 * One entry of a RouteSet: a cell or Wi-Fi measurement sent with a location request.
 */
public interface RoutePath extends Route
{
}
