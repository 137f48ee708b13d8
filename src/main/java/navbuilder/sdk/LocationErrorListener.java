package navbuilder.sdk;

/**
 * Gets the fixes, errors and state changes of a {@link LocationSource}.
 */
public interface LocationErrorListener
{
	void locationUpdated(GpsFix location);

	/**
	 * The code is passed on as the source reports it.
	 */
	void onLocationError(int code);

	void providerStateChanged(int state);
}
