package com.alvatec.location;

/**
 * A location request was refused; the message is the error code.
 */
public class LocationException extends Exception 
{
	public LocationException(int errorCode)
	{
		// The code is kept as text; Integer.parseInt of getMessage gets it back.
		super(String.valueOf(errorCode));
	}
}
