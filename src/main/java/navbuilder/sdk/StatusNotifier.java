/*
 * Relays ConfigProvider arrival and removal to the ResultDispatcher as events 51 and 52. Each call
 * passes null as the first argument and this listener as the second.
 */
package navbuilder.sdk;

public final class StatusNotifier extends ForwardingListener
    implements DataListener2
{

    public StatusNotifier(EventOwner eventowner)
    {
        super(eventowner);
    }

    public final void onReceived(ConfigProvider configprovider)
    {
        ResultDispatcher.getInstance().dispatch(null, this, 51, configprovider);
    }

    public final void onRemoved(ConfigProvider configprovider)
    {
        ResultDispatcher.getInstance().dispatch(null, this, 52, configprovider);
    }
}
