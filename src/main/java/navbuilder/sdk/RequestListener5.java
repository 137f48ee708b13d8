package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

/**
 * Listener of a QA log upload, told the log id and size once the upload is complete.
 */
public interface RequestListener5 extends NavListener
{
	void uploadComplete(String logId, int size, AbstractRequest request);
}
