package navbuilder.sdk;

/**
 * Receives the request events that ResultDispatcher delivers on the owner thread; the same
 * contract as ResponseListener.
 */
public interface EventOwner extends ResponseListener
{
}
