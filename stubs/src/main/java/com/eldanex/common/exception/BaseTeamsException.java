/* Stand-in for the media management server's client API: the server's checked exception; the
 * message key leads the message text. */
package com.eldanex.common.exception;

public class BaseTeamsException extends Exception
{
	public BaseTeamsException(String messageKey, String message)
	{
		super(messageKey + ": " + message);
	}

	public BaseTeamsException(String messageKey, String message, Throwable cause)
	{
		super(messageKey + ": " + message, cause);
	}
}
