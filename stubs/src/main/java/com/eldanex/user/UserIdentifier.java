/* Stand-in for the media management server's client API: a user's identifier. */
package com.eldanex.user;

import com.eldanex.entity.TeamsIdentifier;

public class UserIdentifier extends TeamsIdentifier
{
	public UserIdentifier(String id)
	{
		super(id);
	}
}
