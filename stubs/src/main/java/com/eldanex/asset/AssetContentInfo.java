/* Stand-in for the media management server's client API: an asset's content; a metadata-only
 * asset has none. */
package com.eldanex.asset;

public class AssetContentInfo
{
	private ContentInfo masterContent;

	public ContentInfo getMasterContent()
	{
		return masterContent;
	}
}
