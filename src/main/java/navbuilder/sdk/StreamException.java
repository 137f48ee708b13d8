/*
 * IOException subtype with an optional message, so callers can catch it apart from other
 * IOExceptions.
 */
package navbuilder.sdk;

import java.io.IOException;

public final class StreamException extends IOException {
    public StreamException() {
    }

    public StreamException(String s) {
        super(s);
    }
}
