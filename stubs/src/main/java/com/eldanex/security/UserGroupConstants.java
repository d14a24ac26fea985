/* Stand-in for the media management server's client API: user group constants. */
package com.eldanex.security;

import com.eldanex.entity.TeamsIdentifier;

public class UserGroupConstants
{
	public static final TeamsIdentifier EVERYONE_USER_GROUP_ID = new TeamsIdentifier("1");
}
