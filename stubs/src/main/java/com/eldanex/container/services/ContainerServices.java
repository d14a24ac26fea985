/* Stand-in for the media management server's client API: folder parents and children of the
 * repository file. An unknown folder has no children. */
package com.eldanex.container.services;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.container.Container;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;

import java.util.ArrayList;
import java.util.List;

public class ContainerServices
{
	private static final ContainerServices _instance = new ContainerServices();

	public static ContainerServices getInstance()
	{
		return _instance;
	}

	public List<AssetIdentifier> getParentContainersIds(AssetIdentifier id, SecuritySession session)
		throws BaseTeamsException
	{
		List<AssetIdentifier> parentIds = new ArrayList<AssetIdentifier>();
		for (Container parent : Repository.read(session).getParentFolders(id))
		{
			parentIds.add(parent.getAssetId());
		}
		return parentIds;
	}

	/**
	 * The folder's children, every version included, from start, at most count (-1: all).
	 */
	public List<TeamsIdentifier> getChildrenIdsAllVersions(AssetIdentifier folderId, int start, int count, SecuritySession session)
		throws BaseTeamsException
	{
		Container folder = Repository.read(session).findFolder(folderId);
		List<TeamsIdentifier> childIds = new ArrayList<TeamsIdentifier>();
		if (folder != null)
		{
			childIds.addAll(folder.getChildIds());
		}
		return Repository.page(childIds, start, count);
	}

	/**
	 * The folder's child folders, from start, at most count (-1: all).
	 */
	public List<TeamsIdentifier> getChildContainersIds(AssetIdentifier folderId, int start, int count, SecuritySession session)
		throws BaseTeamsException
	{
		Repository repository = Repository.read(session);
		Container folder = repository.findFolder(folderId);
		List<TeamsIdentifier> childFolderIds = new ArrayList<TeamsIdentifier>();
		if (folder != null)
		{
			for (AssetIdentifier childId : folder.getChildIds())
			{
				if (repository.findFolder(childId) != null)
				{
					childFolderIds.add(childId);
				}
			}
		}
		return Repository.page(childFolderIds, start, count);
	}

	private ContainerServices()
	{
	}
}
