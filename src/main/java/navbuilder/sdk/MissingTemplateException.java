/*
 * Package-private navigation error carrying the fixed message "missing template".
 */
package navbuilder.sdk;

final class MissingTemplateException extends NavException
{
	MissingTemplateException()
	{
		super("missing template");
	}
}
