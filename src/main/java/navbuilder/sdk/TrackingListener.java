package navbuilder.sdk;

/**
 * Listener of a location tracking session; it receives the scan results like any ResultHandler3.
 */
public interface TrackingListener extends ResultHandler3
{
}
