/* Stand-in for the media management server's client API: the user groups of the repository
 * file. */
package com.eldanex.security.services;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;
import com.eldanex.security.UserGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserGroupServices
{
	private static final UserGroupServices _instance = new UserGroupServices();

	public static UserGroupServices getInstance()
	{
		return _instance;
	}

	public UserGroup[] retrieveAllUserGroups(SecuritySession session) throws BaseTeamsException
	{
		return Repository.read(session).getGroups().toArray(new UserGroup[0]);
	}

	/**
	 * The group's ancestors, outermost first, without the group itself.
	 */
	public UserGroup[] retrieveUserGroupParentage(TeamsIdentifier groupId, SecuritySession session)
		throws BaseTeamsException
	{
		Repository repository = Repository.read(session);
		UserGroup group = repository.findGroup(groupId);
		if (group == null)
		{
			throw new BaseTeamsException("USER_GROUP_NOT_FOUND", "No user group " + groupId);
		}
		List<UserGroup> parentage = new ArrayList<UserGroup>();
		while ((group = repository.findGroup(group.getParentId())) != null)
		{
			parentage.add(group);
		}
		Collections.reverse(parentage);
		return parentage.toArray(new UserGroup[0]);
	}

	private UserGroupServices()
	{
	}
}
