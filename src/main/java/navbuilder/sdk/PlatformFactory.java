package navbuilder.sdk;

/**
 * Creates the platform's input handler by class name, so the gesture classes are loaded only when
 * a handler is made.
 */
public final class PlatformFactory
{
	private static final String HANDLER_CLASS = "navbuilder.sdk.GestureHandler";

	private PlatformFactory()
	{
	}

	public static InputHandler createPlatform()
		throws IllegalAccessException, InstantiationException, ClassNotFoundException
	{
		// Throws if the class is missing or cannot be made through an accessible no-argument
		// constructor.
		return (InputHandler) Class.forName(HANDLER_CLASS).newInstance();
	}
}
