package navbuilder.sdk;

import java.util.Vector;

/**
 * Country codes of the English locales, the default country first.
 */
public final class EnglishCountryList extends Vector
{
	public EnglishCountryList()
	{
		super(6);
		// Order matters: the first element is the default country.
		addElement("US");
		addElement("CA");
		addElement("GB");
		addElement("AU");
		addElement("NZ");
		addElement("IE");
	}
}
