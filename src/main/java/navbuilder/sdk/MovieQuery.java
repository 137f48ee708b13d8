package navbuilder.sdk;

/**
 * Movie search request whose category is fixed to "movie".
 */
public final class MovieQuery extends RouteRequest2 {
   public MovieQuery(LatLonSource source) {
      super(source, new MovieListingRequest());
      this.scheme = "movie";
   }

   /**
    * The title value is passed to the request's setGenre.
    */
   public final void setTitle(String value) {
      ((MovieListingRequest)super.getParameters()).setGenre(value);
   }

   /**
    * The genre value is passed to the request's setSortBy.
    */
   public final void setGenre(String value) {
      ((MovieListingRequest)super.getParameters()).setSortBy(value);
   }

   /**
    * The year value is passed to setShowing.
    */
   public final void setYear(String value) {
      ((MovieListingRequest)super.getParameters()).setShowing(value);
   }
}
