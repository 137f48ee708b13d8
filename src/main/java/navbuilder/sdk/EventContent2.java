package navbuilder.sdk;

public final class EventContent2 extends AbstractRequestBase {
	/** Creates an instance of EventContent2 object */
	public EventContent2()
	{
		setKind((byte) 0);
	}	
	/**
	 * Consumes repeated event-type children until consumeChild reports none left.
	 */
	public final void consumeEventTypes()	{
		for (boolean more = true; more; ) {
			more = consumeChild("event-type");
		}
	}
	/**
	 * Gets the element name of this request
	 */ 
	@Override
	protected final String getElementName() {
		return "event-content-id";
	}

}
