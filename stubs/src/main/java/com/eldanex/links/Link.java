/* Stand-in for the media management server's client API: a typed link from one asset to
 * another. */
package com.eldanex.links;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.entity.TeamsIdentifier;

public class Link
{
	private TeamsIdentifier linkTypeId;
	private AssetIdentifier linkSourceId;
	private AssetIdentifier linkDestinationId;

	public TeamsIdentifier getLinkTypeId()
	{
		return linkTypeId;
	}

	public TeamsIdentifier getLinkSourceId()
	{
		return linkSourceId;
	}

	public AssetIdentifier getLinkDestinationId()
	{
		return linkDestinationId;
	}
}
