package navbuilder.sdk;

import java.io.InputStream;

/**
 * Device and session settings: int-keyed parameters and flags, object values by key, the request
 * configuration and the template-library stream.
 */
public interface FeatureSource
{
	boolean isEnabled(int feature);

	String describeLocation(Object obj);

	String describePhoneNumber(Object obj);

	String describeRouteOptions(Object obj);

	String getParameter(int id);

	Object get(String key);

	void put(String key, Object value);

	RequestConfig buildRequest();

	InputStream openConfigStream();
}
