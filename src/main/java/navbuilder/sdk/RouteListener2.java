package navbuilder.sdk;

/**
 * Callbacks for a route request, running from start through results to finish.
 */
public interface RouteListener2
{

	public abstract RouteArguments findResult(String s);

	public abstract void onStart();

	public abstract void onFinish();

	public abstract void onComplete();

	public abstract void onResult(RouteArguments result);
}
