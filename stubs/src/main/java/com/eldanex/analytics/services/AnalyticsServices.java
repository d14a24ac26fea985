/* Stand-in for the media management server's client API: the analytics configuration of the
 * repository file. The update calls write the file back. */
package com.eldanex.analytics.services;

import com.eldanex.analytics.AnalyticsDataAgentInfo;
import com.eldanex.analytics.AnalyticsEvent;
import com.eldanex.analytics.AnalyticsMetadataField;
import com.eldanex.analytics.AnalyticsReportingConfiguration;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;

import java.util.List;

public class AnalyticsServices
{
	private static final AnalyticsServices _instance = new AnalyticsServices();

	public static AnalyticsServices getInstance()
	{
		return _instance;
	}

	public List<AnalyticsEvent> retrieveConfiguredEvents(SecuritySession session) throws BaseTeamsException
	{
		return Repository.read(session).getAnalytics().getConfiguredEvents();
	}

	public List<AnalyticsMetadataField> retrieveConfiguredMetadataFields(SecuritySession session) throws BaseTeamsException
	{
		return Repository.read(session).getAnalytics().getConfiguredMetadataFields();
	}

	public AnalyticsReportingConfiguration retrieveAnalyticsReportingConfiguration(SecuritySession session)
		throws BaseTeamsException
	{
		return Repository.read(session).getAnalytics().getReportingConfiguration();
	}

	/**
	 * Null until updateDataAgentConfiguration has stored one for the tenant.
	 */
	public AnalyticsDataAgentInfo retrieveDataAgentConfiguration(String tenantId, SecuritySession session)
		throws BaseTeamsException
	{
		for (AnalyticsDataAgentInfo info : Repository.read(session).getAnalytics().getDataAgents())
		{
			if (info.getTenantId().equals(tenantId))
			{
				return info;
			}
		}
		return null;
	}

	/**
	 * Stores the info in place of any earlier one of the same tenant.
	 */
	public void updateDataAgentConfiguration(AnalyticsDataAgentInfo info, SecuritySession session)
		throws BaseTeamsException
	{
		Repository.updateAnalytics(session, analytics -> {
			analytics.getDataAgents().removeIf(stored -> stored.getTenantId().equals(info.getTenantId()));
			analytics.getDataAgents().add(info);
		});
	}

	/**
	 * Each given event replaces the configured event of the same id.
	 */
	public void updateConfiguredEvents(List<AnalyticsEvent> events, SecuritySession session) throws BaseTeamsException
	{
		Repository.updateAnalytics(session, analytics -> {
			List<AnalyticsEvent> configured = analytics.getConfiguredEvents();
			for (AnalyticsEvent event : events)
			{
				for (int i = 0; i < configured.size(); i++)
				{
					if (configured.get(i).getEventId().equalsId(event.getEventId()))
					{
						configured.set(i, event);
					}
				}
			}
		});
	}

	/**
	 * Flags the configured metadata fields with the given ids as processed.
	 */
	public void updateProcessedMetadataFields(List<TeamsIdentifier> fieldIds, SecuritySession session)
		throws BaseTeamsException
	{
		Repository.updateAnalytics(session, analytics -> {
			for (AnalyticsMetadataField field : analytics.getConfiguredMetadataFields())
			{
				if (fieldIds.contains(new TeamsIdentifier(field.getFieldId())))
				{
					field.setProcessed(true);
				}
			}
		});
	}

	private AnalyticsServices()
	{
	}
}
