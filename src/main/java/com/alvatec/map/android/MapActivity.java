package com.alvatec.map.android;

import android.app.Activity;

import com.alvatec.common.NBIContext;

import navbuilder.sdk.AndroidMapHost;

/**
 * Activity that shows a map view. It passes low memory and its end on to the SDK host of its
 * context, so that the maps of the context give up their memory.
 */
public abstract class MapActivity extends Activity
{
	/**
	 * The context the activity's maps run in; null while there is none.
	 */
	protected abstract NBIContext getNBIContext();

	/**
	 * Null when there is no context or its object is not an AndroidMapHost; both callers then skip
	 * the host.
	 */
	private AndroidMapHost getHost()
	{
		NBIContext context = getNBIContext();
		Object host = context != null ? context.getInternalObject() : null;
		return host instanceof AndroidMapHost ? (AndroidMapHost) host : null;
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		AndroidMapHost host = getHost();
		if (host != null)
			host.onLowMemory();
	}

	@Override
	protected void onDestroy()
	{
		AndroidMapHost host = getHost();
		if (host != null)
			host.onContextDestroy();
		super.onDestroy();
	}
}
