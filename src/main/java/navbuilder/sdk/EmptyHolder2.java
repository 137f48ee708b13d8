/*
 * A final class with no fields or methods of its own.
 */
package navbuilder.sdk;

public final class EmptyHolder2 {
}
