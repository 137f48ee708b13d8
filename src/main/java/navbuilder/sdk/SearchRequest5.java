/*
 * A named search around a location, with the query text as the name; a null location is replaced
 * by a GPSPoint at -999.0, -999.0. The first constructor turns a type id into a SearchFilter (1
 * single-search, 2 suggest, 3 geocode) and rejects any other id with IllegalArgumentException. The
 * second constructor takes the filter as given.
 */
package navbuilder.sdk;

public final class SearchRequest5 extends NamedSource {
    private String query;

    public SearchRequest5(LatLonSource location, String query, int typeId) {
        super(location == null ? new GPSPoint(-999.0d, -999.0d) : location, query);
        switch (typeId) {
            case 1:
                parameters = new SearchFilter("single-search");
                return;
            case 2:
                parameters = new SearchFilter("suggest");
                return;
            case 3:
                parameters = new SearchFilter("geocode");
                return;
            default:
                throw new IllegalArgumentException("result style type parameter is invalid");
        }
    }

    public SearchRequest5(LatLonSource location, String query, FilterList filter) {
        super(location == null ? new GPSPoint(-999.0d, -999.0d) : location, query);
        parameters = filter;
    }

    /**
     * Keeps query in step with the name, so getQuery returns the value last passed here.
     */
    @Override
    public final void setName(String name) {
        super.setName(name);
        query = name;
    }

    public final String getQuery() {
        return query;
    }
}
