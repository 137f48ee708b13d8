/*
 * Implements interface c; its helper returns a new zero-length char array each call.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.c {

	private static char[] emptyChars() {
		return new char[]{};
	}

}
