/*
 * Unchecked exception with an optional message and no added state.
 */
package navbuilder.sdk;

public final class MapRuntimeException extends RuntimeException {
    public MapRuntimeException() {
    }

    public MapRuntimeException(String message) {
        super(message);
    }
}
