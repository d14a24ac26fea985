/* Stand-in for the media management server's client API: a metadata field's definition. */
package com.eldanex.metadata;

import com.eldanex.entity.TeamsIdentifier;

public class MetadataField
{
	private TeamsIdentifier id;
	private String name;
	private String dataType;

	public TeamsIdentifier getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getDataType()
	{
		return dataType;
	}
}
