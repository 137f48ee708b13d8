/*
 * Declares the base for factories that turn request data into a file-set response, or fail with a
 * network error.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavComponent;

public abstract class AbstractRequestFactory implements NavComponent
{
    protected AbstractRequestFactory() {
    }
    
    public abstract FileSetResponse createRequest(final RequestData p0) throws NetworkErrorException;
}
