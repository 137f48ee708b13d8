/*
 * Do-nothing RouteListener2. Every callback is empty and findResult always returns null, so every
 * cache lookup misses.
 */
package navbuilder.sdk;

public final class NullListener implements RouteListener2 {
	@Override public final CacheEntry findResult(String key)  { return null; }
	@Override public final void onStart() { /* noop */ }
	@Override public final void onResult(CacheEntry result) { /* noop */ }
	@Override public final void onComplete() { /* noop */ }
	@Override public final void onStop() { /* noop */ }
}
