package navbuilder.sdk;

/**
 * Mutable holder for a route, its length and the related info, view state, callback and search
 * data.
 */
public class RouteState
{
   private Place2 route;
   private Translator routeInfo;
   private PoiDetails callback;
   private FilterList viewState;
   private double distance;
   private Object searchInfo;

   /**
    * The length is fixed here. Every other field is set afterward through its setter.
    */
   public RouteState(Place2 routeRef,
                     double length)
   {
      route = routeRef;
      distance = length;
   }


   public final void setRouteInfo(Translator info)
   {
      routeInfo = info;
   }


   public final void setViewState(FilterList state)
   {
      viewState = state;
   }


   public final void setCallback(PoiDetails cb)
   {
      callback = cb;
   }


   /**
    * Same as setCallback: the POI details are the state's callback.
    */
   public final void setPoiDetails(PoiDetails details)
   {
      callback = details;
   }


   /**
    * Same as setViewState: the search filter is the state's view state.
    */
   public final void setSearchFilter(FilterList filter)
   {
      viewState = filter;
   }


   /**
    * Same as setSearchInfo: the result position is kept as the search info.
    */
   public final void setPosition(Coordinate position)
   {
      searchInfo = position;
   }


   /**
    * Same as setRouteInfo: the POI record is the state's info.
    */
   public final void setPoiRecord(PoiRecord2 record)
   {
      routeInfo = record;
   }


   public final void setRoute(Place2 routeRef)
   {
      route = routeRef;
   }


   public Place2 getRoute()
   {
      return route;
   }


   public final FilterList getViewState()
   {
      return viewState;
   }


   /**
    * The cookie is stored as an opaque object and returned unchanged by getSearchInfo.
    */
   public final void setSearchInfo(Object cookie)
   {
      searchInfo = cookie;
   }


   public final double getDistance()
   {
      return distance;
   }


   public final Object getSearchInfo()
   {
      return searchInfo;
   }


   public final PoiDetails getCallback()
   {
      return callback;
   }


   public final Translator getRouteInfo()
   {
      return routeInfo;
   }
}
