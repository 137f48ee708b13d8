package navbuilder.sdk;

/**
 * Created once when the platform services are built.
 */
final class SdkInitializer
{
	/**
	 * Holds no state; constructing it does nothing beyond allocation.
	 */
	SdkInitializer()
	{
	}
}
