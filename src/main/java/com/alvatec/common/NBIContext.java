package com.alvatec.common;

/**
 * The application's handle on the SDK. It wraps the SDK host object that the map and the requests
 * work with.
 */
public class NBIContext
{
	private Object internalObject;
	private NBINetworkListener networkListener;

	public NBIContext(Object internalObject)
	{
		this.internalObject = internalObject;
	}

	/**
	 * Returns the SDK host object this context wraps.
	 */
	public Object getInternalObject()
	{
		return internalObject;
	}

	public void setNetworkListener(NBINetworkListener listener)
	{
		networkListener = listener;
	}
}
