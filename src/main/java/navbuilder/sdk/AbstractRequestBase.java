package navbuilder.sdk;

/**
 * Base of the id filters of the event and movie searches: an EntityFilter with a priority.
 */
abstract class AbstractRequestBase extends EntityFilter {
	private byte priority;

	protected final void setPriority(byte priority) {
		this.priority = priority;
	}
}
