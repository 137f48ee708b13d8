package navbuilder.sdk;

import java.io.InputStream;

/**
 * Device and session settings: int-keyed parameters and flags, object values by key, the request
 * configuration and the template-library stream. They are the engine's SettingsStore, under the
 * names here.
 */
public interface FeatureSource extends SettingsStore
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

	/**
	 * These defaults route the engine's SettingsStore calls to the methods above, so an
	 * implementer fills in only those.
	 */
	@Override
	default String getString(int type)
	{
		return getParameter(type);
	}

	@Override
	default InputStream getInputStream()
	{
		return openConfigStream();
	}

	@Override
	default RequestConfig getRequestConfig()
	{
		return buildRequest();
	}

	/**
	 * The pairing is by position, not by name: keys go to describeLocation, values to
	 * describePhoneNumber, display strings to describeRouteOptions. Changing it changes what the
	 * engine receives.
	 */
	@Override
	default String toKeyString(Object obj)
	{
		return describeLocation(obj);
	}

	@Override
	default String toValueString(Object obj)
	{
		return describePhoneNumber(obj);
	}

	@Override
	default String toDisplayString(Object obj)
	{
		return describeRouteOptions(obj);
	}
}
