package navbuilder.sdk;

/**
 * A cell tower or Wi-Fi access point to ask the network location service about.
 */
public interface SearchQuery extends RoutePath
{
}
