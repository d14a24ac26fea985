/* Stand-in for the media management server's client API: which assets to retrieve. */
package com.eldanex.asset.services;

import com.eldanex.asset.AssetIdentifier;

public class RetrieveAssetsCriteria
{
	private final AssetIdentifier[] _assetIds;

	public RetrieveAssetsCriteria(AssetIdentifier[] assetIds)
	{
		_assetIds = assetIds;
	}

	public AssetIdentifier[] getAssetIds()
	{
		return _assetIds;
	}
}
