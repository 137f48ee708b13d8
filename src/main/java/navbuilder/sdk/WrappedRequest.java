/*
 * ProxPoiRequest subtype that passes its request and listener straight to its parent.
 */
package navbuilder.sdk;

final class WrappedRequest extends ProxPoiRequest {
	WrappedRequest(SearchRequest3 request, RequestListener listener) {
		super(request, listener);
	}
}
