package com.alvatec.common;

import com.navbuilder.nb.NBException;

/**
 * The public form of an NBException, which it wraps.
 */
public class NBIException extends Exception
{
	private final NBException internal;

	public NBIException(NBException internal)
	{
		// A null exception gives a null message, and getInternalObject then returns null.
		super(internal == null ? null : internal.getMessage());
		this.internal = internal;
	}

	public NBException getInternalObject()
	{
		return internal;
	}
}
