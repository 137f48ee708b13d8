package navbuilder.sdk;

/**
 * Listener handed to the local search factory; it receives the delivered request events.
 */
public interface BaseListener extends EventOwner
{
}
