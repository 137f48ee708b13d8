package navbuilder.sdk;

/**
 * Listener of a movie showtime search; it receives the result summary as a ResultListener3 does.
 */
public interface SearchListener extends ResultListener3
{
}
