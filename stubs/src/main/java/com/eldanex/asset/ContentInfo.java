/* Stand-in for the media management server's client API: one content file of an asset. */
package com.eldanex.asset;

public class ContentInfo
{
	private String name;
	private String mimeType;

	public String getName()
	{
		return name;
	}

	public String getMimeType()
	{
		return mimeType;
	}
}
