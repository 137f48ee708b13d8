/*
 * Exception that carries a fixed message about a malformed node tree.
 */
package navbuilder.sdk;

final class TreeFormatException extends NavException
{
	TreeFormatException()
	{
		super("malformed node tree");
	}
}
