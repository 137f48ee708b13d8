/*
 * Checked IOException subclass with an optional detail message; callers must catch or declare it.
 */
package navbuilder.sdk;

import java.io.IOException;

/**
 * Signals an I/O failure.
 */
public final class IoFailureException extends IOException {
	public IoFailureException() {
		super();
	}
	public IoFailureException(String message) {
		super(message);
	}
}
