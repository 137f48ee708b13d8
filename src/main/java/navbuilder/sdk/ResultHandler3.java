/*
 * Callback contract that receives a Vector of results in one call.
 */
package navbuilder.sdk;

import java.util.Vector;

public interface ResultHandler3
{
	void handleResults(Vector results);
}
