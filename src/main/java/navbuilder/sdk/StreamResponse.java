/*
 * Bundles a StreamSource request, an input stream and a name. The fields are package-private, so
 * code in the package can also set them, and the no-argument constructor leaves all three null.
 */
package navbuilder.sdk;

import java.io.InputStream;

public class StreamResponse
{
	StreamSource request;
	InputStream stream ;
	String name;

	public StreamResponse() {

	}

	public StreamResponse(StreamSource request, InputStream stream, String name) {

		this.request = request;
		this.stream = stream;
		this.name = name;
	}

	public final StreamSource getRequest() {
		return request;
	}

	public final InputStream getStream() {

		return stream;
	}

	public final String getName() {

		return name;
	}
}
