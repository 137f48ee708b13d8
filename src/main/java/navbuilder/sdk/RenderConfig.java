package navbuilder.sdk;

/**
 * Holds the render settings: zoom range, tile size, tile margin,
 * line width, label density and icon scale
 */
public final class RenderConfig {
    /**
     * Created eagerly at class load, so every caller shares one mutable set of public fields;
     * changes through any reference are seen by all.
     */
    private static RenderConfig instance = new RenderConfig();
    public int minZoom, maxZoom, tileSize, tileMargin, lineWidth,
            labelDensity, iconScale;

    private RenderConfig() {
    }

    /**
     * Returns the Instance
     *
     * @return RenderConfig
     */
    public static RenderConfig getInstance() {
        return instance;
    }
}
