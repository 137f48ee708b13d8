package navbuilder.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection that provides the streams to write to and read from
 * the server.
 */
public interface Connection{

    /**
     * Opens the stream to write data on to.
     * @return OutputStream to write data on to.
     */
    public OutputStream openOutputStream() throws IOException;


    /**
     * This method closes the connection.
     */
    public void close() throws IOException;


    /**
     * Opens the stream to read data from.
     * @return InputStream to read data from.
     */
    public InputStream openInputStream() throws IOException;

}
