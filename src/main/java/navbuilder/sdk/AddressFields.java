package navbuilder.sdk;

/**
 * The fields of an "address" element: its type ("street", "intersect", "airport" or
 * "freeform") and its text fields.
 */
final class AddressFields
{
	String type;
	String streetAddress;
	String crossStreet;
	String street;
	String city;
	String state;
	String postalCode;
	String airport;
	String county;
	String country;

	/**
	 * Reads an "address" element; missing fields read as empty strings, and a missing element
	 * gives all empty fields.
	 */
	AddressFields(XmlNode address)
	{
		// After either constructor every field is non-null, so callers can write them without null
		// checks.
		type = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "type");
		streetAddress = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "sa");
		crossStreet = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "xstr");
		street = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "str");
		city = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "city");
		state = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "state");
		postalCode = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "postal");
		airport = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "airport");
		county = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "county");
		country = address == null ? "" : XmlAttrs.getStringOrEmpty(address, "country");
	}

	/**
	 * Takes the fields of a location; location type 3 is an airport, 9 a freeform address, and
	 * any other type a street, or an intersection when there is a cross street.
	 */
	AddressFields(Location2 location)
	{
		// The cross street is read before the type because the street-or-intersection choice
		// depends on it.
		crossStreet = TextUtils.nullToEmpty(location.getCrossStreet());
		airport = TextUtils.nullToEmpty(location.getAirport());
		// An airport or freeform location keeps its cross street but still gets its own type.
		if (location.getType() == 3)
		{
			type = "airport";
		}
		else if (location.getType() == 9)
		{
			type = "freeform";
		}
		else
		{
			type = crossStreet.length() == 0 ? "street" : "intersect";
		}
		streetAddress = TextUtils.nullToEmpty(location.getAddress());
		street = TextUtils.nullToEmpty(location.getStreet());
		city = TextUtils.nullToEmpty(location.getCity());
		state = TextUtils.nullToEmpty(location.getState());
		postalCode = TextUtils.nullToEmpty(location.getPostalCode());
		county = TextUtils.nullToEmpty(location.getCounty());
		country = TextUtils.nullToEmpty(location.getCountry());
	}
}
