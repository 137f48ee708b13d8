package navbuilder.sdk;

/**
 * Listener for receiving Config Providers
 * @see #onReceived(ConfigProvider)
 * @see #onRemoved(ConfigProvider)
 */

public interface DataListener2 extends com.navbuilder.nb.NavListener {

    /**
     * Called when a configuration provider is received
     * @param configProvider the received configuration provider
     */
    void onReceived(ConfigProvider configProvider);
    
    /**
     * Called when a configuration provider is removed
     * @param configProvider the removed configuration provider
     */
    void onRemoved(ConfigProvider configProvider);
}
