/* Stand-in for the media management server's client API: a folder of the repository file. Its
 * childIds list every child, folders and assets (every version of an asset that has several);
 * treeId names the folder tree of a top folder. */
package com.eldanex.container;

import com.eldanex.asset.Asset;
import com.eldanex.asset.AssetIdentifier;
import com.eldanex.entity.TeamsIdentifier;

import java.util.List;

public class Container extends Asset
{
	private TeamsIdentifier containerTypeId;
	private TeamsIdentifier treeId;
	private List<AssetIdentifier> childIds;
	private transient List<ContainerPath> pathList;

	/**
	 * A folder's container id is its asset id.
	 */
	public TeamsIdentifier getContainerId()
	{
		return getAssetId();
	}

	public TeamsIdentifier getContainerTypeId()
	{
		return containerTypeId;
	}

	public TeamsIdentifier getTreeId()
	{
		return treeId;
	}

	public List<AssetIdentifier> getChildIds()
	{
		return childIds;
	}

	/**
	 * Null unless AssetServices was asked to load paths.
	 */
	public List<ContainerPath> getPathList()
	{
		return pathList;
	}

	public void setPathList(List<ContainerPath> pathList)
	{
		this.pathList = pathList;
	}
}
