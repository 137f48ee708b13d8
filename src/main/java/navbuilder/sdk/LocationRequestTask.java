package navbuilder.sdk;

/**
 * Forwards results of this task to the result dispatcher.
 */
public final class LocationRequestTask extends ForwardingListener implements EventListener3 {
	

    public LocationRequestTask(ResponseListener listener) {
        super(listener);
    }
    
    
	/**
	 * Dispatches the result along with its request information.
	 * 
	 * @param eventInfo Request information
	 * @param eventData Result data
	 */
    @Override
    public final void dispatchEvent(RequestInfo eventInfo, 
    							    RequestResult2 eventData) {
    	// The code 98 is passed through as the dispatcher expects for this task type.
    	ResultDispatcher.getInstance().dispatch(eventData, this, 98, eventInfo);
    }
}
