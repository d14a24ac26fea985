/* Stand-in for the media management server's client API: an asset's (or folder's) identifier. */
package com.eldanex.asset;

import com.eldanex.entity.TeamsIdentifier;

public class AssetIdentifier extends TeamsIdentifier
{
	public AssetIdentifier(String id)
	{
		super(id);
	}
}
