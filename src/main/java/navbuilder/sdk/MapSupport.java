package navbuilder.sdk;

/**
 * Has no members beyond the default constructor.
 */
public final class MapSupport {
    /**
     * Creates a new instance of MapSupport
     */
    public MapSupport() {
    }

}
