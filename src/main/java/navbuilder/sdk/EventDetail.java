package navbuilder.sdk;

/**
 * One event detail of an analytics detail session: its id, type and optional phone number.
 */
public interface EventDetail
{
	String getId();

	String getType();

	/**
	 * @return the phone number, or null when the detail has none
	 */
	PhoneNumber getPhone();
}
