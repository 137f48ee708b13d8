/*
 * Unchecked SdkRuntimeException subtype that only carries a message.
 */
package navbuilder.sdk;

public final class SdkStateException extends SdkRuntimeException
{
	public SdkStateException(String message)
	{
		super(message);
	}
}
