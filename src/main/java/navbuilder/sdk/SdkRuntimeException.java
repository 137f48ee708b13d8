package navbuilder.sdk;

/**
 * Unchecked SDK error that carries only a message.
 */
public class SdkRuntimeException extends RuntimeException {

	/**
	 * Constructor
	 * 
	 * @param message (describe the error/exception)
	 */
	public SdkRuntimeException(String message) {
		super(message);
	}
}
