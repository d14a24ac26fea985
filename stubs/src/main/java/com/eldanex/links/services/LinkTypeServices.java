/* Stand-in for the media management server's client API: the link types of the repository
 * file. */
package com.eldanex.links.services;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.links.LinkType;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;

public class LinkTypeServices
{
	private static final LinkTypeServices _instance = new LinkTypeServices();

	public static LinkTypeServices getInstance()
	{
		return _instance;
	}

	public LinkType[] retrieveLinkTypes(SecuritySession session) throws BaseTeamsException
	{
		return Repository.read(session).getLinkTypes().toArray(new LinkType[0]);
	}

	private LinkTypeServices()
	{
	}
}
