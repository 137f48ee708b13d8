/*
 * Gathers POI, route and event results in three Vectors. The accessor names differ from their
 * storage. getEventAt reads the POI list and pairs with getPOICount. getPoiAt reads the route list
 * and pairs with getRouteCount. getEntryAt reads the event list and pairs with getEventCount. An
 * index outside a list throws from Vector.elementAt.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class ResultCollection extends RouteData { 
	private Vector poiResults = new Vector(1);
	private Vector routeResults = new Vector(1);
	private Vector eventResults = new Vector(1);
	
	public final void addRouteResult(final SearchResult route) { 
		routeResults.addElement(route);
	}
	
	final void addPoiResult(final Proximity poi) { 
		poiResults.addElement(poi);
	}
	
	public final void addEventResult(final EventContent event) { 
		eventResults.addElement(event);
	}
	
	@Override
	public final Proximity getEventAt(int index) throws IndexOutOfBoundsException {
		return (Proximity)poiResults.elementAt(index);
	}

	@Override
	public final SearchResult getPoiAt(int index) throws IndexOutOfBoundsException {
		return (SearchResult)routeResults.elementAt(index);
	}
	
	@Override
	public final EventContent getEntryAt(int index) throws IndexOutOfBoundsException {
		return (EventContent)eventResults.elementAt(index);
	}
		
	/**
	 * Writes fields inherited from RouteData.
	 */
	final void setDone(final boolean finished) { done = finished; }
	
	final void setResult(final Object qResult) { result= qResult; }

	@Override
	public final int getEventCount() { return eventResults.size(); }
	
	@Override
	public final int getPOICount() { return poiResults.size(); }

	@Override
	public final int getRouteCount() { return routeResults.size(); }
}
