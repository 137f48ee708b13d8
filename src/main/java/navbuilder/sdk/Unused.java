/*
 * Declares an empty final class with no fields or methods.
 */
package navbuilder.sdk;

public final class Unused {
}
