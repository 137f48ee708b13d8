/*
 * A package-private final class without fields or methods; it only names a type.
 */
package navbuilder.sdk;

final class FetchTask
{
}
