package navbuilder.sdk;

/**
 * Contains country code and driving side information for a country
 */
public final class CountryInfo {

	private String countryCode;
	private String drivingSide;

	public CountryInfo(XmlNode n1) {
		// Missing attributes become empty strings, so the fields are never null.
		this.countryCode = XmlAttrs.getStringOrEmpty(n1, "code");
		this.drivingSide = XmlAttrs.getStringOrEmpty(n1, "driving-side");
	}

	/**
	 * Returns whether the driving side is R (right)
	 */
	public final boolean isDrivingOnRight() {
		// Case-insensitive, so "r" counts as right; an empty or other value means left.
		return drivingSide.equalsIgnoreCase("R");
	}

	/**
	 * Returns the country code
	 * 
	 * @return the country code
	 */
	public final String getCountryCode() {
		return countryCode;
	}

	/**
	 * Returns a String representation of the object.
	 * 
	 * @return the String representation of the object
	 */
	@Override
	public final String toString() {
		StringBuffer str = new StringBuffer();
		str.append(countryCode).append("(Country code), ").append(drivingSide).append("(Driving side)");
		return str.toString();
	}
}
