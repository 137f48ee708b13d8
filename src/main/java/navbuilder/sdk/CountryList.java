/*
 * A Vector that starts out holding the country codes US and GB.
 */
package navbuilder.sdk;

import java.util.Vector;

final class CountryList
        extends Vector
{
    CountryList()
    {
        addElement("US");
        addElement("GB");
    }
}
