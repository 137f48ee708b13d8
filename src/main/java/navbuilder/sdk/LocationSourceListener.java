package navbuilder.sdk;

/**
 * A network fix source as the service registry hands it out.
 */
public interface LocationSourceListener extends LocationSource
{
}
