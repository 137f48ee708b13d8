/*
 * Stores boolean flags keyed by Integer in a Hashtable; setting a key again overwrites it, and a
 * key that was never set reads as false.
 */
package navbuilder.sdk;

import java.util.Hashtable;

public final class FlagMap implements BooleanConstants
{
    private Hashtable flags;

    public final void setFlag(Integer key, boolean set)
    {
        flags.put(key, set ? TRUE_VALUE : FALSE_VALUE);
    }

    public final boolean isFlagSet(Integer key)
    {
        final Boolean value = (Boolean) flags.get(key);
        return value == null ? false : value.booleanValue();
    }

    public FlagMap()
    {
        flags = new Hashtable();
    }
}
