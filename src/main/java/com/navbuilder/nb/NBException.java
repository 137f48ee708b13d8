package com.navbuilder.nb;

import navbuilder.sdk.FieldReader;
import navbuilder.sdk.XmlNode;

/**
 * An error reported to request listeners, with an error code and optionally the exception that
 * caused it.
 */
public class NBException extends Exception
{
	private final int errorCode;
	private Exception innerException;
	private Object customData;

	public NBException(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public NBException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public NBException(int errorCode, String message, Object customData)
	{
		super(message);
		this.errorCode = errorCode;
		this.customData = customData;
	}

	public NBException(int errorCode, Exception innerException)
	{
		// The message is the inner exception's toString, or null without one; it is not set as the
		// cause, so getCause stays null.
		super(innerException == null ? null : innerException.toString());
		this.errorCode = errorCode;
		this.innerException = innerException;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public boolean hasInnerException()
	{
		return innerException != null;
	}

	public Exception getInnerException()
	{
		return innerException;
	}

	/**
	 * Only an Integer can be set here, though the three-argument constructor accepts any object.
	 */
	public void setCustomData(Integer customData)
	{
		this.customData = customData;
	}

	/**
	 * The code of a reply's error element.
	 */
	public static int getReplyErrorCode(XmlNode error)
	{
		// Reads the "code" field as a number and truncates it to an int.
		return (int) FieldReader.readNumber(error, "code");
	}

	/**
	 * HTTP status n is error code 5000 + n.
	 */
	public static int translateHttpStatusErrorCode(int status)
	{
		// Example: HTTP 404 gives 5404.
		return 5000 + status;
	}
}
