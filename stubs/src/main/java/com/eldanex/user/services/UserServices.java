/* Stand-in for the media management server's client API: the users of the repository file. */
package com.eldanex.user.services;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;
import com.eldanex.security.UserCriteria;
import com.eldanex.security.UserGroup;
import com.eldanex.user.TeamsUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserServices
{
	private static final UserServices _instance = new UserServices();

	public static UserServices getInstance()
	{
		return _instance;
	}

	/**
	 * The users with one of the given login names; unknown names give nothing.
	 */
	public TeamsUser[] retrieveTeamsUsersByLoginName(String[] loginNames, SecuritySession session)
		throws BaseTeamsException
	{
		List<String> names = Arrays.asList(loginNames);
		List<TeamsUser> users = new ArrayList<TeamsUser>();
		for (TeamsUser user : Repository.read(session).getUsers())
		{
			if (names.contains(user.getLoginName()))
			{
				users.add(user);
			}
		}
		return users.toArray(new TeamsUser[0]);
	}

	/**
	 * The direct members of the criteria's user group (none for an unknown group).
	 */
	public TeamsUser[] retrieveUsers(UserCriteria criteria, SecuritySession session) throws BaseTeamsException
	{
		Repository repository = Repository.read(session);
		UserGroup group = repository.findGroup(criteria.getUserGroupId());
		List<TeamsUser> users = new ArrayList<TeamsUser>();
		for (TeamsUser user : repository.getUsers())
		{
			if ((group != null) && group.getMemberIds().contains(user.getUserId()))
			{
				users.add(user);
			}
		}
		return users.toArray(new TeamsUser[0]);
	}

	private UserServices()
	{
	}
}
