/* Stand-in for the media management server's client API: the folder tree a path belongs to. */
package com.eldanex.container;

import com.eldanex.entity.TeamsIdentifier;

public class TreeDescriptor
{
	private final TeamsIdentifier _treeId;

	public TreeDescriptor(TeamsIdentifier treeId)
	{
		_treeId = treeId;
	}

	public TeamsIdentifier getTreeId()
	{
		return _treeId;
	}
}
