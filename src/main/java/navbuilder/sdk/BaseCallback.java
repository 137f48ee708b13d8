/*
 * Abstract base for request callbacks that receive a RouteSet through onResult.
 */
package navbuilder.sdk;

public abstract class BaseCallback implements com.navbuilder.nb.Request
{
	protected BaseCallback()
	{
	}

	public abstract void onResult(RouteSet routeSet) throws IllegalStateException;
	
}
