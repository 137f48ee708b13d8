/*
 * A NavException that takes no arguments and carries the fixed message "empty packet".
 */
package navbuilder.sdk;

final class EmptyPacketException extends NavException
{
	EmptyPacketException()
	{
		super("empty packet");
	}
}
