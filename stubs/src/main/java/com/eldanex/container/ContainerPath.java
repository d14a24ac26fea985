/* Stand-in for the media management server's client API: one way from a folder up to the top of
 * its folder tree. */
package com.eldanex.container;

import java.util.List;

public class ContainerPath
{
	private final List<LightContainer> _parents;
	private final TreeDescriptor _treeDescriptor;

	/**
	 * @param parents the folders above, nearest first
	 */
	public ContainerPath(List<LightContainer> parents, TreeDescriptor treeDescriptor)
	{
		_parents = parents;
		_treeDescriptor = treeDescriptor;
	}

	public List<LightContainer> getParents()
	{
		return _parents;
	}

	public TreeDescriptor getTreeDescriptor()
	{
		return _treeDescriptor;
	}
}
