/*
 * Abstract IterResultRequest whose subclasses process a SearchRequest3 in handle, which may throw
 * IllegalStateException.
 */
package navbuilder.sdk;

public abstract class EventHandler extends IterResultRequest {
    protected EventHandler() {
    }

    public abstract void handle(SearchRequest3 xmlObjects) throws IllegalStateException;
}
