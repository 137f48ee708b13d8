/*
 * Declares a final subtype of Place2 with no added fields or methods.
 */
package navbuilder.sdk;

public final class DefaultRouteModel extends Place2 {
}
