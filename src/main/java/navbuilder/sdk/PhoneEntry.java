package navbuilder.sdk;

/**
 * A name with a number, such as a contact or a loyalty card.
 */
public interface PhoneEntry
{
	String getName();

	/**
	 * The number is a String, so it is kept as given.
	 */
	String getNumber();
}
