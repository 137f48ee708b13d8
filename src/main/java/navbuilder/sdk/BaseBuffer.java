package navbuilder.sdk;

/**
 * Base of small payload holders.
 */
public abstract class BaseBuffer
{
}
