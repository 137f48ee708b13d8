package navbuilder.sdk;

/**
 * An alternate GPS provider that the location settings can name.
 */
public interface AGPSProvider
{
}
