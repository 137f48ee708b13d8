/*
 * Source of one value, returned as Object so callers cast it themselves.
 */
package navbuilder.sdk;

public interface ValueProvider {
    Object getValue();
}
