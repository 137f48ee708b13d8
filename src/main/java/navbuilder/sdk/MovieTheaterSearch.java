package navbuilder.sdk;

/**
 * This class encapsulate Movie Theater Search request.
 */
public final class MovieTheaterSearch extends RouteRequest2 {

    /**
     * Construct a MovieTheaterSearch using the supplied location source
     *
     * @param l location source
     */
    public MovieTheaterSearch(LatLonSource l) {
        // Uses a TheaterIdRequest as the request and sets the scheme to movie-theater.
        super(l, new TheaterIdRequest());
        scheme = "movie-theater";
    }
}
