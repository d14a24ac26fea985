/* Stand-in for the media management server's client API: which metadata fields to load. */
package com.eldanex.asset.metadata;

import com.eldanex.entity.TeamsIdentifier;

public class AssetMetadataRequest
{
	private final TeamsIdentifier[] _fieldIds;

	public AssetMetadataRequest(TeamsIdentifier[] fieldIds)
	{
		_fieldIds = fieldIds;
	}

	public TeamsIdentifier[] getFieldIds()
	{
		return _fieldIds;
	}
}
