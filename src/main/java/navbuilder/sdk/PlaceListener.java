package navbuilder.sdk;

/**
 * Receives the events of a category list request.
 */
public interface PlaceListener extends ResponseListener
{
}
