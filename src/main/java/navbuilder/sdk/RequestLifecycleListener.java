package navbuilder.sdk;

/**
 * Callbacks for the start, progress and finish of a map request.
 */
public interface RequestLifecycleListener {
	public void onStart(MapStatus request);

	public void onProgress(MapStatus request);

	public void onFinish(MapStatus response);

}
