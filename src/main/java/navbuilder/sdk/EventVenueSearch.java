package navbuilder.sdk;

// Search request variant that uses the "event-venue" scheme.
public final class EventVenueSearch extends RouteRequest2 { 
	/**
	 * Uses a venue filter, the same as a venue search, but sets the scheme to "event-venue".
	 */
	public EventVenueSearch(LatLonSource latLonSource) {
		super(latLonSource, new VenueFilter());
		super.scheme = "event-venue";
	}
}
