package navbuilder.sdk;

/**
 * Forwards results of this task to the result dispatcher.
 */
public final class NavigationRequestTask extends ForwardingListener implements CouponResultListener {

	
    public NavigationRequestTask(ResponseListener listener) {
        super(listener);
    }
    
    
	/**
	 * Dispatches the given data to the result dispatcher.
	 * 
	 * @param resultData Result data
	 * @param eventInfo Request Info.
	 */
    @Override
    public final void dispatchEvent(StoreCouponList resultData, CouponSearchRequest eventInfo) {
    	// Unlike LocationRequestTask, the request info is passed before this listener and the
    	// result data after the code.
    	ResultDispatcher.getInstance().dispatch(eventInfo, this, 89, resultData);
    }
}
