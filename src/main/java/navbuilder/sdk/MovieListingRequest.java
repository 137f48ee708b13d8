package navbuilder.sdk;

/**
 * The movie listing search request.
 *
 */


public final class MovieListingRequest extends AbstractRequestBase {

    /**
     * Defaults: now showing, most popular, all genres, priority 0.
     */
    public MovieListingRequest() {
        setShowing("NowInTheater");
        setSortBy("MostPopular");
        setGenre("All");
        setPriority((byte) 0);
    }

    private void removeShowingParams() {
        // Removes every showing parameter, since the list can hold more than one.
        while (removeFilterByKey("showing")) {
        }
    }

    @Override
    protected final String getKey2() {
        return "movie-id";
    }

    /**
     * Set parameter sortBy
     *
     * @param  value  sort order
     */
    public final void setSortBy(String value) {
        removeFilterByKey("sort-by");
        addFilter(new KeyValue("sort-by", value));
    }

    /**
     * Set parameter showing
     *
     * @param  value  showing filter
     */
    public final void setShowing(String value) {
        addFilter(new KeyValue("showing", value));
    }

    /**
     * Set parameter startTime.
     * Removes the showing parameters and also sets the end time if none is set yet.
     *
     * @param  startTime  start time
     */
    @Override
    public final void setStartTime(long startTime) {
        // A time range replaces the showing filter. Each setter fills the other end if unset; the
        // recursion stops because the first call has already added its own key.
        removeShowingParams();
        super.setStartTime(startTime);
        if (indexOf("end-time") == -1) {
            setEndTime(startTime);
        }
    }

    /**
     * Set parameter endTime.
     * Removes the showing parameters and also sets the start time if none is set yet.
     *
     * @param  endTime  end time
     */
    @Override
    public final void setEndTime(long endTime) {
        removeShowingParams();
        super.setEndTime(endTime);
        if (indexOf("start-time") == -1) {
            setStartTime(endTime);
        }
    }

    /**
     * Set parameter genre
     *
     * @param  genre  genre name
     */
    public final void setGenre(String genre) {
        // Genre All is always kept, and the given genre is appended after it; setGenre("All")
        // yields two All entries.
        putFilter(new KeyValue("genre", "All"));
        addFilter(new KeyValue("genre", genre));
    }

}
