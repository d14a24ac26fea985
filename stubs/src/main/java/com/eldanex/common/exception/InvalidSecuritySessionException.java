/* Stand-in for the media management server's client API: thrown by every service given a null or
 * ended session. */
package com.eldanex.common.exception;

public class InvalidSecuritySessionException extends BaseTeamsException
{
	public InvalidSecuritySessionException(String messageKey, String message)
	{
		super(messageKey, message);
	}
}
