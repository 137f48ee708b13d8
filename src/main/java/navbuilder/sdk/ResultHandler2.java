/*
 * Abstract request handler that receives each search result through handle.
 */
package navbuilder.sdk;

public abstract class ResultHandler2 extends IterResultRequest
{
    public abstract void handle(SearchRequest5 result);
}
