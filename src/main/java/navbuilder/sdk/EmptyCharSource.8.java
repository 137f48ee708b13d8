/*
 * Implements NBCallback; its only member returns a newly allocated zero-length char array.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.NBCallback {

	private static char[] emptyChars4() {
		return new char[] {};
	}
}
