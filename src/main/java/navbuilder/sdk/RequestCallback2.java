/*
 * Receives either a tile request's error or its completed result.
 */
package navbuilder.sdk;

public interface RequestCallback2
{
	void onError(MapTile tile, Exception error);
	void onComplete(RequestResult response);
}
