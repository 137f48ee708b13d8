package navbuilder.sdk;

/**
 * A connection opened by a {@link ConnectionFactory}: the request is written to its output
 * stream, the responses are read from its input stream.
 */
public interface NetConnection extends Connection
{
}
