/* Stand-in for the media management server's client API: an asset's value of one metadata field,
 * kept as text. */
package com.eldanex.metadata;

import com.eldanex.entity.TeamsIdentifier;

public class MetadataValue
{
	TeamsIdentifier fieldId;
	private String value;

	public Object getValue()
	{
		return value;
	}

	public String getStringValue()
	{
		return value;
	}
}
