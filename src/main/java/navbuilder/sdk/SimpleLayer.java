/*
 * A TcpNetwork built from a registry and a settings store; the two-argument constructor turns
 * debug off.
 */
package navbuilder.sdk;

public final class SimpleLayer extends TcpNetwork
{
    public SimpleLayer(ComponentRegistry registry, SettingsStore store)
    {
        this(registry, store, false);
    }

    public SimpleLayer(ComponentRegistry registry, SettingsStore store, boolean debug)
    {
        super(registry, store, debug);
    }
}
