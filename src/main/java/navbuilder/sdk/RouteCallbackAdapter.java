/*
 * Forwards route arrivals from a DataListener2 source to a RouteListener. Each received route's
 * preferences go to onRoute along with the stored request, and removals are ignored. The casts
 * rely on mListener and mRequest being a RouteListener and a RouteRequest.
 */
package navbuilder.sdk;

import com.alvatec.map.route.RouteListener;
import com.alvatec.map.route.RouteRequest;

public final class RouteCallbackAdapter
   extends RequestCallbackAdapter
      implements DataListener2
{
   public RouteCallbackAdapter(RouteRequest request,
                               RouteListener listener)
   {
      super(request, listener);
   }


   /**
    * Passes the received route's preferences on with the originating request.
    */
   @Override
   public final void onReceived(ConfigProvider route)
   {
      ((RouteListener)mListener).onRoute(route.getPreferences(),
                                      (RouteRequest)mRequest);

   }


   @Override
   public final void onRemoved(ConfigProvider route)
   {
   }

}
