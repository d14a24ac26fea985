/* Stand-in for the media management server's client API: a reviewer of a creative review. */
package com.eldanex.creativereview;

import com.eldanex.user.UserIdentifier;

public class Reviewer
{
	private UserIdentifier userId;

	public UserIdentifier getUserId()
	{
		return userId;
	}
}
