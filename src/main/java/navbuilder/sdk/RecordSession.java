/*
 * Declares an empty final class, visible only within this package.
 */
package navbuilder.sdk;

final class RecordSession
{
}
