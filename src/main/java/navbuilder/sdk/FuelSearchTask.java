package navbuilder.sdk;

/**
 * Proximity POI request built from a fuel search query.
 */
final class FuelSearchTask extends ProxPoiRequest {
	FuelSearchTask(FuelSearchQuery query, RequestListener listener) {
		// All request handling is ProxPoiRequest's; this only fixes the query type.
		super(query, listener);
	}
}
