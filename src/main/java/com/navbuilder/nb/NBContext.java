package com.navbuilder.nb;

/**
 * The context requests run in.
 */
public interface NBContext
{
	boolean isValid();
}
