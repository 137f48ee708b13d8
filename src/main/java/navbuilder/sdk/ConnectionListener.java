package navbuilder.sdk;

/**
 * Connection-side notifications a network receives besides the transport calls: idle requests
 * are released, and controller messages and responses are delivered.
 */
public interface ConnectionListener
{
	void cancelIdleRequests();

	void onMessage(String message);

	void onResponse(ResourceEntry response);
}
