package navbuilder.sdk;

/**
 * The category lists a category list request delivers.
 */
public interface CategoryData extends RequestInfo
{
}
