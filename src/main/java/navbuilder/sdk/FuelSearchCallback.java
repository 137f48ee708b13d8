package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

/**
 * User callback of a fuel search: receives the fuel stations found, with their price summary.
 */
public interface FuelSearchCallback extends NavListener
{
    /**
     * The request passed back is the FilterRequest that ran the search.
     */
    void onFuelSearchResults(ScanResultSource results, FilterRequest request);
}
