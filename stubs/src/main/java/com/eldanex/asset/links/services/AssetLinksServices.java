/* Stand-in for the media management server's client API: the asset links of the repository
 * file. */
package com.eldanex.asset.links.services;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.links.Link;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetLinksServices
{
	private static final AssetLinksServices _instance = new AssetLinksServices();

	public static AssetLinksServices getInstance()
	{
		return _instance;
	}

	/**
	 * Every link whose source is one of the given assets.
	 */
	public Link[] retrieveAllLinksFromSourceAssets(AssetIdentifier[] sourceIds, SecuritySession session)
		throws BaseTeamsException
	{
		List<AssetIdentifier> sources = Arrays.asList(sourceIds);
		List<Link> links = new ArrayList<Link>();
		for (Link link : Repository.read(session).getLinks())
		{
			if (sources.contains(link.getLinkSourceId()))
			{
				links.add(link);
			}
		}
		return links.toArray(new Link[0]);
	}

	private AssetLinksServices()
	{
	}
}
