package com.alvatec.common;

import android.content.Context;

import navbuilder.sdk.AndroidMapHost;
import navbuilder.sdk.AndroidServices;
import navbuilder.sdk.AppContext;
import navbuilder.sdk.ComponentRegistry;
import navbuilder.sdk.DeviceParams;
import navbuilder.sdk.NbInternal;
import navbuilder.sdk.TcpNetwork;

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
	 * Opens a session: builds the engine (the SDK host object this context wraps) with the
	 * device's services and the settings of the credential and carrier, and connects it to the
	 * server at host and port, which come from the application's settings. A session opened before
	 * ends. The listener hears the session's errors, among them a server that can't be reached
	 * (also when host is null) and a refused credential.
	 */
	public NBIContext(Context context, String credential, String carrier, String host, int port,
			AppContext.ErrorListener listener)
	{
		// Passing null ends whatever engine runs, not only one this context made, so a new session
		// never starts next to an old one.
		end(null);
		DeviceParams settings = new DeviceParams(context, credential, carrier);
		settings.put("host", host);
		// A zero or negative port leaves the port out of the settings.
		if (port > 0)
			settings.put("port", String.valueOf(port));
		// The host is the server's own address: no hash of the credential goes in front of it.
		settings.setParameter(32, "1");
		AndroidMapHost engine = new AndroidMapHost(context);
		engine.setErrorListener(listener);
		internalObject = engine;
		NbInternal.initialize(new AndroidServices(context), settings, engine);
		((TcpNetwork) NbInternal.getInstance().getConnection()).connect();
	}

	/**
	 * Ends the session: its connection, its engine and the services built for it.
	 */
	public void destroy()
	{
		// The host is told first; the engine, connection and services are ended after.
		if (internalObject instanceof AndroidMapHost)
			((AndroidMapHost) internalObject).onContextDestroy();
		// This ends the running session only if this context's engine is the one running, so
		// destroying an older context leaves a newer session alone.
		end(internalObject);
	}

	/**
	 * Shuts the running engine down, if it is the given one or the given one is null.
	 */
	private static void end(Object engine)
	{
		NbInternal running;
		try
		{
			running = NbInternal.getInstance();
		}
		catch (RuntimeException e)
		{
			return; // no engine runs
		}
		// Null matches any engine; otherwise the engines are compared by identity.
		if (engine == null || running.getEngine() == engine)
		{
			ComponentRegistry services = running.getDevice();
			running.shutdown();
			services.destroy();
		}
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
