/*
 * Abstract request base whose subclasses must implement handleResult to receive a RouteRequest2.
 */
package navbuilder.sdk;

public abstract class AbstractRequestHandler extends IterResultRequest {
    protected AbstractRequestHandler() {
    }

    public abstract void handleResult(RouteRequest2 routeRequest) throws IllegalStateException;
}
