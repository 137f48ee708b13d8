package navbuilder.sdk;

/**
 * Handle of a fuel search, as the fuel search listener receives it with the results.
 */
public interface FilterRequest
{
}
