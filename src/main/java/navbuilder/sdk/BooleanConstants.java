/*
 * Shared boxed Boolean values for true and false, each created once.
 */
package navbuilder.sdk;

public interface BooleanConstants {
   Boolean TRUE_VALUE = new Boolean(true);
   Boolean FALSE_VALUE = new Boolean(false);
}
