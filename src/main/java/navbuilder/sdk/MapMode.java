/*
 * Base for mode objects that carry an int type fixed at construction, with static checks for
 * ranges, mode codes and filter names.
 */
package navbuilder.sdk;

public abstract class MapMode {
    private int type;

    private MapMode() {
    }

    protected MapMode(int i) {
        type = i;
    }

    /**
     * Half-open check: a rangeEnd of 3 accepts 0, 1 and 2, and a rangeEnd of 0 or less accepts
     * nothing.
     */
    public static boolean isInRange(int rangeEnd, int val) {
        return val >= 0 && val < rangeEnd;
    }

    public static boolean isValidMode(int mode) {
        return mode == 4 || mode == 2 || mode == 0;
    }

    public static boolean isValidFilter(String filter) {
        return "All".equals(filter) || "KidFriendly".equals(filter);
    }

    public final int getType() {
        return type;
    }
}
