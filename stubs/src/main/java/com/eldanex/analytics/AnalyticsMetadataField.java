/* Stand-in for the media management server's client API: a monitored metadata field, processed
 * once seeded. */
package com.eldanex.analytics;

public class AnalyticsMetadataField
{
	private String fieldId;
	private boolean processed;

	public String getFieldId()
	{
		return fieldId;
	}

	public boolean isProcessed()
	{
		return processed;
	}

	public void setProcessed(boolean processed)
	{
		this.processed = processed;
	}
}
