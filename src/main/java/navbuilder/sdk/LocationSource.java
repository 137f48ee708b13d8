package navbuilder.sdk;

/**
 * A source of network fixes (cell towers, Wi-Fi): started with the listener that gets its fixes
 * and errors, then asked for fixes.
 */
public interface LocationSource
{
	/**
	 * Called before any request: the listener given here gets the fixes and errors the later
	 * requests produce.
	 */
	void start(LocationErrorListener listener, String clientId);

	/**
	 * @return false if no fix could be asked for.
	 */
	boolean requestLocationFix();

	boolean isInProgress();

	void cancel();

	void onLocationError(int error);
}
