package navbuilder.sdk;

/**
 * The HTTP session transport: every request goes out as its own POST batch. The two-argument
 * form passes debug false.
 */
public final class SessionLayer extends RequestDispatcher
{
    public SessionLayer(ComponentRegistry registry, SettingsStore store)
    {
        this(registry, store, false);
    }

    public SessionLayer(ComponentRegistry registry, SettingsStore store, boolean debug)
    {
        // All behaviour comes from RequestDispatcher; this class only supplies the constructors.
        super(registry, store, debug);
    }
}
