/*
 * Entity filter that stores its id under the venue-id key.
 */
package navbuilder.sdk;

public final class VenueFilter extends EntityFilter
{

    public VenueFilter()
    {
    }

    protected final String getKey2()
    {
        return "venue-id";
    }
}
