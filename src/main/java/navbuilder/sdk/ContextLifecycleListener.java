package navbuilder.sdk;

/**
 * Told about the lifecycle of the host context.
 */
public interface ContextLifecycleListener
{
	void onContextDestroy();

	void onLowMemory();

	void onClearCache();

	void onStartLingerTimer();

	void onCancelLingerTimer();
}
