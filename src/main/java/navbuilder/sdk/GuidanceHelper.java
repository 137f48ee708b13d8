package navbuilder.sdk;

/**
 * Guidance helper of a route session.
 */
public final class GuidanceHelper
{
}
