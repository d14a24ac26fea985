/* Stand-in for the media management server's client API: a sign-in session, valid until
 * AuthenticationServices.logout ends it. */
package com.eldanex.security;

import com.eldanex.user.UserIdentifier;

public class SecuritySession
{
	private final UserIdentifier _userId;
	private volatile boolean _ended = false;

	public SecuritySession(UserIdentifier userId)
	{
		_userId = userId;
	}

	public UserIdentifier getUserId()
	{
		return _userId;
	}

	public void end()
	{
		_ended = true;
	}

	public boolean isEnded()
	{
		return _ended;
	}
}
