package navbuilder.sdk;

/**
 * Connection headers of the HTTP session transport: the identity host and port, with requests
 * sent as POST.
 */
final class RequestHeaders extends IdentRequestFactory
{
	RequestHeaders(RequestDispatcher dispatcher, RequestConfig config, boolean rawHost)
	{
		super(config, rawHost);
	}

	@Override
	public final String getProperty(String name)
	{
		// Only request.type is overridden; every other property comes from the identity factory.
		if ("request.type".equals(name)) {
			return "POST";
		}
		return super.getProperty(name);
	}
}
