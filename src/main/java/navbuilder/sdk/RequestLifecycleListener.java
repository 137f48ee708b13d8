/*
 * Callbacks for the start, progress and finish of a map URL request.
 */
package navbuilder.sdk;

public interface RequestLifecycleListener {
	public void onStart(MapUrl request);

	public void onProgress(MapUrl request);

	public void onFinish(MapUrl response);

}
