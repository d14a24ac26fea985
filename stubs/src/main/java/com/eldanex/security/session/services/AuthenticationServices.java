/* Stand-in for the media management server's client API: a plain stand-in for sign-in. Any login
 * name of a repository user signs in (the password is not checked). */
package com.eldanex.security.session.services;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;
import com.eldanex.user.TeamsUser;

public class AuthenticationServices
{
	private static final AuthenticationServices _instance = new AuthenticationServices();

	public static AuthenticationServices getInstance()
	{
		return _instance;
	}

	public SecuritySession login(String loginName, String password) throws BaseTeamsException
	{
		for (TeamsUser user : Repository.read().getUsers())
		{
			if (user.getLoginName().equals(loginName))
			{
				return new SecuritySession(user.getUserId());
			}
		}
		throw new BaseTeamsException("LOGIN_FAILED", "Unknown login name " + loginName);
	}

	public void logout(SecuritySession session) throws BaseTeamsException
	{
		Repository.checkSession(session);
		session.end();
	}

	private AuthenticationServices()
	{
	}
}
