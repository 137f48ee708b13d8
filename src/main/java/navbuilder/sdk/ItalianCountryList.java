package navbuilder.sdk;

import java.util.Vector;

/**
 * Country codes of the Italian locales, the default country first.
 */
public final class ItalianCountryList extends Vector
{
	public ItalianCountryList()
	{
		super(2);
		// IT stays first, since index 0 is the default country.
		addElement("IT");
		addElement("CH");
	}
}
