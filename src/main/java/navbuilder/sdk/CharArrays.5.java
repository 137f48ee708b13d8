package navbuilder.sdk;

public class CharArrays {

	/**
	 * Each call allocates a new zero-length array rather than sharing one instance.
	 */
	private static char[] emptyCharArray3() {
		return new char[]{};
	}
}
