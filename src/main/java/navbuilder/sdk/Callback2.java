/*
 * One callback with no arguments and no result, run through execute().
 */
package navbuilder.sdk;

public interface Callback2 {
   void execute();
}
