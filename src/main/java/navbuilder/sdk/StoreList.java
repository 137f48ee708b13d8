package navbuilder.sdk;

/**
 * Paged results whose items are stores.
 */
public interface StoreList extends PagedResults {
    /**
     * Returns the store at index i of these results.
     */
    PayloadReader getItem(int i);

    int getStoreCount();
}
