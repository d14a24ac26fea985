/* Stand-in for the media management server's client API: a user of the repository file. */
package com.eldanex.user;

import java.util.Date;

public class TeamsUser
{
	private UserIdentifier userId;
	private String loginName;
	private String emailAddress;
	private Date createDate;
	private Participant participant;

	public UserIdentifier getUserId()
	{
		return userId;
	}

	public String getLoginName()
	{
		return loginName;
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public Date getCreateDate()
	{
		return createDate;
	}

	public Participant getParticipant()
	{
		return participant;
	}
}
