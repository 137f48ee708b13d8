package navbuilder.sdk;

/**
 * Contains a context information
 */
public final class ContextHolder extends BinaryResponse implements ResultProvider {
    ImageSource context;

    /**
     * Returns image source data
     *
     * @return ImageSource
     */
    @Override
    public final ImageSource getResult() {
        // Null until the context field is set.
        return context;
    }
}
