/* Stand-in for the media management server's client API: what the server records about a
 * tenant's data agent seeding. */
package com.eldanex.analytics;

import java.util.Date;

public class AnalyticsDataAgentInfo
{
	private String tenantId;
	private Date seedDate;
	private String seedStatus;

	public String getTenantId()
	{
		return tenantId;
	}

	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}

	public Date getSeedDate()
	{
		return seedDate;
	}

	public void setSeedDate(Date seedDate)
	{
		this.seedDate = seedDate;
	}

	public void setSeedStatus(String seedStatus)
	{
		this.seedStatus = seedStatus;
	}
}
