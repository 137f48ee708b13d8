package navbuilder.sdk;

/**
 * Base of the location provider: one-time fixes, tracking listeners and the provider state.
 */
public abstract class ComponentBase
{
	protected ComponentBase()
	{
	}

	public abstract void getOneFix(LocationCallback listener, int locationType)
		throws LocationException;

	public abstract void beginTracking(LocationCallback listener)
		throws LocationException;

	public abstract void endTracking(LocationCallback listener)
		throws LocationException;

	public abstract void removeListener(LocationCallback listener)
		throws LocationException;

	public abstract int getState();

	/**
	 * Releases the shared instance, so the next ComponentLookup.find builds a new provider.
	 */
	public void onDestroy()
	{
		// A subclass overriding onDestroy must call this, or ComponentLookup keeps returning the
		// old provider.
		ComponentLookup.release(this);
	}
}
