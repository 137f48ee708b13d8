/*
 * Receives request events for an owner: results, progress, errors and data payloads, each tagged
 * with an int mode, plus a destroy call.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;

public interface RequestCallback {

	void destroy();

	void onResult(NBRequest request, EventOwner owner, int mode);

	/**
	 * Progress carries both a progress value and a count, while the progress form of dispatch
	 * takes a single int.
	 */
	void onProgressUpdate(NBRequest request, EventOwner owner, int progress, int count);

	void onErrorResult(NBRequest request, EventOwner owner, int mode, NBException error);

	void onDataResult(NBRequest request, EventOwner owner, int mode, Object payload);

	/**
	 * Shorthands for the four callbacks above: no payload, an error, a progress value, or data.
	 */
	void dispatch(NBRequest request, EventOwner owner, int mode);

	void dispatch(NBRequest request, EventOwner owner, int mode, NBException error);

	void dispatch(NBRequest request, EventOwner owner, int mode, int progress);

	void dispatch(NBRequest request, EventOwner owner, int mode, Object payload);

}
