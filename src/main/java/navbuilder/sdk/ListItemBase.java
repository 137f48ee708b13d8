package navbuilder.sdk;

/**
 * Base of the items of a result list.
 */
public abstract class ListItemBase
{
}
