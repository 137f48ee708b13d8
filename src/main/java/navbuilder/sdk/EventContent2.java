package navbuilder.sdk;

public final class EventContent2 extends AbstractRequestBase {
	/** Creates an instance of EventContent2 object */
	public EventContent2()
	{
		setPriority((byte) 0);
	}	
	/**
	 * Removes the event-type filters one by one until none is left.
	 */
	public final void consumeEventTypes()	{
		for (boolean more = true; more; ) {
			more = removeFilterByKey("event-type");
		}
	}
	/**
	 * Gets the element name of this request
	 */ 
	@Override
	protected final String getKey2() {
		return "event-content-id";
	}

}
