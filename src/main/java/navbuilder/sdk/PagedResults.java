/*
 * A page of results that exposes its bytes and reports whether more pages follow.
 */
package navbuilder.sdk;

public interface PagedResults
{
    public boolean hasMoreResult();
    
    public byte[] getBytes();
}
