/* Stand-in for the media management server's client API: what to load with an asset. */
package com.eldanex.asset.services;

import com.eldanex.asset.metadata.AssetMetadataRequest;

public class AssetDataLoadRequest
{
	private boolean _loadAssetContentInfo = false;
	private boolean _loadMetadata = false;
	private AssetMetadataRequest _metadataRequest = null;
	private boolean _loadPath = false;

	public void setLoadAssetContentInfo(boolean load)
	{
		_loadAssetContentInfo = load;
	}

	public boolean isLoadAssetContentInfo()
	{
		return _loadAssetContentInfo;
	}

	public void setLoadMetadata(boolean load)
	{
		_loadMetadata = load;
	}

	public boolean isLoadMetadata()
	{
		return _loadMetadata;
	}

	public void setMetadataRequest(AssetMetadataRequest metadataRequest)
	{
		_metadataRequest = metadataRequest;
	}

	public AssetMetadataRequest getMetadataRequest()
	{
		return _metadataRequest;
	}

	public void setLoadPath(boolean load)
	{
		_loadPath = load;
	}

	public boolean isLoadPath()
	{
		return _loadPath;
	}
}
