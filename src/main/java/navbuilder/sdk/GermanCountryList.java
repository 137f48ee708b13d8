package navbuilder.sdk;

import java.util.Vector;

/**
 * Country codes of the German locales, the default country first.
 */
public final class GermanCountryList extends Vector
{
	public GermanCountryList()
	{
		// The capacity matches the three codes, so the vector does not grow.
		super(3);
		// DE stays first, since index 0 is the default country.
		addElement("DE");
		addElement("AT");
		addElement("CH");
	}
}
