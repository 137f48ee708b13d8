package navbuilder.sdk;

/**
 * Marks the start of building a route session.
 */
public final class RouteSessionStart
{
}
