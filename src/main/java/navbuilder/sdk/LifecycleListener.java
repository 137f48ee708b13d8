/*
 * A callback pair; implementers receive onPause and onResume.
 */
package navbuilder.sdk;

public interface LifecycleListener
{
	void onPause();

	void onResume();
}
