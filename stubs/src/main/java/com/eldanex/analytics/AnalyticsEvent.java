/* Stand-in for the media management server's client API: a monitored event, with the date it
 * was seeded (null until then). */
package com.eldanex.analytics;

import com.eldanex.entity.TeamsIdentifier;

import java.util.Date;

public class AnalyticsEvent
{
	private TeamsIdentifier eventId;
	private boolean enabled;
	private Date seedDate;

	public TeamsIdentifier getEventId()
	{
		return eventId;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public Date getSeedDate()
	{
		return seedDate;
	}

	public void setSeedDate(Date seedDate)
	{
		this.seedDate = seedDate;
	}
}
