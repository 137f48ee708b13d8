/*
 * Mutable holder for one point of interest. It holds an id, a name, a list index and a rank,
 * enabled, marked and enhanced flags, and two cache entries with the record's primary and
 * secondary data. The setters and getters only store and return references; nothing is validated.
 */
package navbuilder.sdk;

public final class PoiRecord {
    private CacheEntry secondaryData;
    private boolean enhancedPOI;
    private int index;
    private int rank;
    private String name;
    private String id;
    /**
     * A new record starts enabled; marked and enhanced start false.
     */
    private boolean enabled = true;
    private boolean marked;
    private CacheEntry primaryData;

    public PoiRecord() {
    }

    public final void setId(String v) {
        id = v;
    }

    public final void setName(String v) {
        name = v;
    }

    public final void setPrimaryData(CacheEntry d) {
        primaryData = d;
    }

    public final void setSecondaryData(CacheEntry d) {
        secondaryData = d;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean v) {
        enabled = v;
    }

    public final boolean isEnhancedPOI() {
        return enhancedPOI;
    }

    public final void setMarked(boolean b) {
        marked = b;
    }

    public final void setEnhancedPOI(boolean b) {
        enhancedPOI = b;
    }

    public final void setIndex(int i) {
        index = i;
    }

    public final void setRank(int r) {
        rank = r;
    }

    public final CacheEntry getPrimaryData() {
        return primaryData;
    }

    public final boolean isMarked() {
        return marked;
    }

    public final int getRank() {
        return rank;
    }

    public final CacheEntry getSecondaryData() {
        return secondaryData;
    }

    public final String getName() {
        return name;
    }

    public final String getId() {
        return id;
    }

    public final int getIndex() {
        return index;
    }
}
