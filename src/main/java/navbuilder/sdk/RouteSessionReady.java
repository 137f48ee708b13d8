package navbuilder.sdk;

/**
 * Marks a route session whose objects are all built.
 */
public final class RouteSessionReady
{
}
