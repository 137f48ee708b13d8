/*
 * Paged results that also expose a single image source as their result.
 */
package navbuilder.sdk;

public interface ResultProvider extends PagedResults
{
    ImageSource getResult();
}
