package navbuilder.sdk;

import com.navbuilder.nb.NBRequest;

/**
 * A category list request, started for one link item.
 */
public interface RequestResult2 extends NBRequest
{
	void onRequest(LinkItem link);
}
