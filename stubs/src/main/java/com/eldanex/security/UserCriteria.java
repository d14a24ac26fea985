/* Stand-in for the media management server's client API: user search criteria. */
package com.eldanex.security;

import com.eldanex.entity.TeamsIdentifier;

public class UserCriteria
{
	private TeamsIdentifier _userGroupId = null;

	public void setUserGroupId(TeamsIdentifier userGroupId)
	{
		_userGroupId = userGroupId;
	}

	public TeamsIdentifier getUserGroupId()
	{
		return _userGroupId;
	}
}
