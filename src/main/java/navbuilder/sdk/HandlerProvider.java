/*
 * Single-method interface through which callers obtain a Location2 handler.
 */
package navbuilder.sdk;

public interface HandlerProvider {
	public Location2 getHandler();
}
