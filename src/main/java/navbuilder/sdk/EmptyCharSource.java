package navbuilder.sdk;

public class EmptyCharSource implements com.navbuilder.nb.c {
	private AndroidMapHost owner;

	public EmptyCharSource() {

	}

	EmptyCharSource(AndroidMapHost owner) {
		this.owner = owner;
	}

	private static char[] emptyChars() {
		return new char[] {};
	}

}
