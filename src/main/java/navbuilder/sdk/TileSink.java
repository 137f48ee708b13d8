package navbuilder.sdk;

import java.io.IOException;

/**
 * Opens the HTTP connection a tile is downloaded over.
 */
public class TileSink
{
    public HttpConnection open(HttpRequestSettings settings) throws IOException
    {
        // Subclasses can override open to supply a different connection.
        return new HttpConnection(settings);
    }
}
