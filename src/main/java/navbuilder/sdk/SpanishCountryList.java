package navbuilder.sdk;

import java.util.Vector;

/**
 * Country codes of the Spanish locales, the default country first.
 */
public final class SpanishCountryList extends Vector
{
	public SpanishCountryList()
	{
		// Capacity 6 fits the six codes. Order matters, because the first code is the default.
		super(6);
		addElement("ES");
		addElement("MX");
		addElement("US");
		addElement("AR");
		addElement("CO");
		addElement("CL");
	}
}
