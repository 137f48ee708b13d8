/*
 * Contract for a component's status, activity, teardown and related objects.
 */
package navbuilder.sdk;

public interface Lifecycle
{
	int getStatus();
	
	void destroy();
	
	boolean isActive();
	
	CdmaCellId getConfig();
	
	TileIndex getTracker();
}
