/* Stand-in for the media management server's client API: the analytics reporting settings. */
package com.eldanex.analytics;

public class AnalyticsReportingConfiguration
{
	private String tenantId;
	private boolean enabled;
	private boolean customMetadataOnly;
	private String dataCollectorHostname;
	private int dataCollectorPort;

	public String getTenantId()
	{
		return tenantId;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isCustomMetadataOnly()
	{
		return customMetadataOnly;
	}

	public String getDataCollectorHostname()
	{
		return dataCollectorHostname;
	}

	public int getDataCollectorPort()
	{
		return dataCollectorPort;
	}
}
