package navbuilder.sdk;

/**
 * Search request whose parameters are the fuel filter (fuel type "r" by default).
 */
public final class FuelSearchQuery extends SearchRequest3
{
    public FuelSearchQuery(final LatLonSource locationSource) {
        super(locationSource);
        // Replaces whatever parameters the base constructor set, so the search sends the fuel
        // filter.
        super.parameters = new FuelParams();
    }
}
