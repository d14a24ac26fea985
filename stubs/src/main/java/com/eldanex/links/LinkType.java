/* Stand-in for the media management server's client API: a kind of asset link. */
package com.eldanex.links;

import com.eldanex.entity.TeamsIdentifier;

public class LinkType
{
	private TeamsIdentifier id;
	private String name;

	public TeamsIdentifier getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
