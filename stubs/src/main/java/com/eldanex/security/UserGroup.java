/* Stand-in for the media management server's client API: a user group of the repository file,
 * with its direct members and its parent group (null for a top group). */
package com.eldanex.security;

import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.user.UserIdentifier;

import java.util.Date;
import java.util.List;

public class UserGroup
{
	private TeamsIdentifier id;
	private String name;
	private Date createDate;
	private TeamsIdentifier parentId;
	private List<UserIdentifier> memberIds;

	public TeamsIdentifier getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public Date getCreateDate()
	{
		return createDate;
	}

	public TeamsIdentifier getParentId()
	{
		return parentId;
	}

	public List<UserIdentifier> getMemberIds()
	{
		return memberIds;
	}
}
