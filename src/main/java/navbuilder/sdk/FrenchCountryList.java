package navbuilder.sdk;

import java.util.Vector;

/**
 * Country codes of the French locales, the default country first.
 */
public final class FrenchCountryList extends Vector
{
	public FrenchCountryList()
	{
		// The capacity matches the four codes, so the vector does not grow.
		super(4);
		// FR stays first, since index 0 is the default country.
		addElement("FR");
		addElement("CA");
		addElement("BE");
		addElement("CH");
	}
}
