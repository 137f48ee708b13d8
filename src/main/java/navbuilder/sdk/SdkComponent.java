package navbuilder.sdk;

/**
 * A component that follows the lifecycle of the host context.
 */
public interface SdkComponent extends ContextLifecycleListener
{
}
