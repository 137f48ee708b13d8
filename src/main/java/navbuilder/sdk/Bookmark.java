package navbuilder.sdk;

/**
 * Bookmark holds the name of a stored bookmark together with its
 * "star" value.
 */
public final class Bookmark {

    /*
     * Name of the bookmark
     */
    private String label;

    /*
     * "star" number used to identify the bookmark
     */
    private int star; //bookmark star number


    /**
     * Returns the name associated with this bookmark.
     *
     * @return the bookmark name, or null if it was not set.
     */
    public final String getLabel() {
        // Null when setLabel was never called, since the field has no initial value.
        return label;
    }

    /**
     * Returns the "star" value for this bookmark.
     *
     * @return the star value, or zero if it was not set.
     */
    public final int getStar() {
        // Zero when setStar was never called; a stored star of zero looks the same.
        return star;
    }

    /**
     * Store label
     * @param label
     */
    public final void setLabel(String label){
        // Any value, null included, is stored as given without a check.
        this.label = label;
    }

    /**
     * Store star
     * @param star
     */
    public final void setStar(int star){
        this.star = star;
    }
}
