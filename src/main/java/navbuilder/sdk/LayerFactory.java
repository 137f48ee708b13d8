/*
 * Result type whose subclasses must build a LayerItemOverlay on request.
 */
package navbuilder.sdk;

public abstract class LayerFactory extends AbstractResult {
    protected LayerFactory() {
    }

    public abstract LayerItemOverlay createLayer();
}
