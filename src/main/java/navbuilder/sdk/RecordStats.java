/*
 * Declares an empty final class with no members, visible only in-package.
 */
package navbuilder.sdk;

final class RecordStats
{
}
