/* Stand-in for the media management server's client API: a folder reference in a path. */
package com.eldanex.container;

import com.eldanex.asset.AssetIdentifier;

public class LightContainer
{
	private final AssetIdentifier _id;

	public LightContainer(AssetIdentifier id)
	{
		_id = id;
	}

	public AssetIdentifier getId()
	{
		return _id;
	}
}
