package navbuilder.sdk;

public final class ForecastQuery extends FilterList {

    public ForecastQuery() {
        this("all");
        addDefaultSource((byte) 0);
    }

    private ForecastQuery(String queryType) {
        setQuery(queryType);
    }

    /**
     * A "current" query removes the forecast-days filter. Any other query gets a 7 day filter
     * unless one is already present.
     */
    private void setQuery(String queryType) {
        label = queryType;

        // a "current" query drops the forecast-days filter; any other query
        // gets a default 7 days forecast filter unless one is already present
        if (label.equalsIgnoreCase("current")) {
            removeFilterByKey("forecast-days");
        } else if (indexOf("forecast-days") == -1) {
            if (label.equalsIgnoreCase("current")) {
                setQuery("all");
            }
            putFilter(new KeyValue("forecast-days", String.valueOf(7)));
        }
    }
}
