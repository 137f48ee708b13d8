/*
 * A ProxPoiRequest built from a SearchRequest3 and a listener; it adds no behaviour of its own.
 */
package navbuilder.sdk;

final class SearchTask extends ProxPoiRequest {
	SearchTask(SearchRequest3 request, RequestListener listener) {
		super(request, listener);
	}
}
