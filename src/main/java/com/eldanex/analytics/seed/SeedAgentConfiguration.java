/*
 * Holds the one seed agent configuration and decides which events and metadata fields still need
 * seeding, then writes the results back through AnalyticsServices. An enabled event is pending
 * while it has no seed date, and a field is pending while it is not processed. A forced restart
 * makes every enabled event and every field pending again and rebuilds the inherited lookup sets.
 * After a good run, updateSeedDate stamps the agent info with the current time and updateEvents
 * copies that date onto pending events, so the date must be updated first for events to receive
 * the new one.
 */
package com.eldanex.analytics.seed;

import com.eldanex.analytics.AnalyticsDataAgentInfo;
import com.eldanex.analytics.AnalyticsEvent;
import com.eldanex.analytics.AnalyticsMetadataField;
import com.eldanex.analytics.notifier.AnalyticsConfiguration;
import com.eldanex.analytics.services.AnalyticsServices;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.security.SecuritySession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ttsg_teams.common.common.WorkflowEvents;

/**
 * Singleton configuration of the seed agent.
 */

public class SeedAgentConfiguration extends AnalyticsConfiguration
{
	private static Log _Log = LogFactory.getLog(SeedAgentConfiguration.class);
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final SeedAgentConfiguration _instance = new SeedAgentConfiguration();

	private boolean _forceRestart = false;
	
	public static SeedAgentConfiguration getInstance()
	{
		return _instance;
	}
	
	/**
	 * The flag is set before the rebuild so that both seen checks return false and every enabled
	 * event and every field enter the sets.
	 */
	public void forceRestart()
	{
		_forceRestart = true;
		generateLookupSets();
	}
		
	/**
	 * Adds the two metadata event ids whether or not they are enabled or already seeded; the
	 * contains checks leave the set unchanged on repeat calls.
	 */
	public void allowMetadataEvents()
	{		
		if (!_eventIdSet.contains(WorkflowEvents.METADATA_UPDATE_CONTAINER_EVENT_ID))
			_eventIdSet.add(WorkflowEvents.METADATA_UPDATE_CONTAINER_EVENT_ID);
		if (!_eventIdSet.contains(WorkflowEvents.SAVE_METADATA_CHANGES_WF))
			_eventIdSet.add(WorkflowEvents.SAVE_METADATA_CHANGES_WF);
	}

	/**
	 * Null when no agent info was loaded, which the manager reads as no earlier completed run.
	 */
	public Date getSeedDate()
	{
		if (_info == null)
			return null;
		return _info.getSeedDate();		
	}
	
	/**
	 * Counts unprocessed fields only, ignoring the force flag, unlike getMetadataFields.
	 */
	public int getMetadataFieldsCount()
	{
		int count = 0;
		for (AnalyticsMetadataField field : _fieldList)
		{
			if (!field.isProcessed())
				count++;
		}
		return count;
	}
	
	/**
	 * An enabled event that has a seed date is left out normally but included once force restart
	 * is set; disabled events are always left out.
	 */
	public List<TeamsIdentifier> getEnabledEvents()
	{
		List<TeamsIdentifier> eventList = new ArrayList<TeamsIdentifier>();
		for (AnalyticsEvent event : _eventList)
		{
			if (event.isEnabled() && !eventAlreadySeen(event.getSeedDate()))
			{
				eventList.add(event.getEventId());
			}
		}
		return eventList;
	}

	
	/**
	 * With force set every field is returned; otherwise only unprocessed ones, each wrapped in a
	 * new identifier.
	 */
	public List<TeamsIdentifier> getMetadataFields()
	{
		List<TeamsIdentifier> fieldIdList = new ArrayList<TeamsIdentifier>();
		for (AnalyticsMetadataField field : _fieldList)
		{
			if (!fieldAlreadySeen(field.isProcessed()))
				fieldIdList.add(new TeamsIdentifier(field.getFieldId()));
		}
		return fieldIdList;
	}

	/**
	 * The agent info is created if none was loaded; the new date is set in memory before the save,
	 * so a failed save is only logged and later calls still see that date.
	 */
	public void updateSeedDate(SecuritySession session)
	{
		Date now = new Date();
		try 
		{
			if (_info == null)
				_info = new AnalyticsDataAgentInfo();
			_info.setSeedDate(now);
			_info.setTenantId(getTenantId());
			_info.setSeedStatus("COMPLETE");
			AnalyticsServices.getInstance().updateDataAgentConfiguration(_info, session);
		}
		catch (BaseTeamsException bte)
		{
			_Log.error("ERROR Updating the Data Agent Seed Date.");
		}
	}
	
	/**
	 * Gives each pending enabled event the agent's current seed date, then saves the whole event
	 * list, including events it left unchanged.
	 */
	public void updateEvents(SecuritySession session)
	{
		for (AnalyticsEvent event : _eventList)
		{
			if (event.isEnabled() && !eventAlreadySeen(event.getSeedDate()))
			{
				event.setSeedDate(getSeedDate());
			}
		}
		
		try
		{
			AnalyticsServices.getInstance().updateConfiguredEvents(_eventList, session);
		}
		catch (BaseTeamsException bte)
		{
			_Log.error("ERROR updating Analytics Events with complete date.", bte);
		}
		
	}

	public void updateMetadataFields(SecuritySession session)
	{		
		//-- Generate a list of newly processed fields --
		List<TeamsIdentifier> newlyProcessedFieldIdList = new ArrayList<TeamsIdentifier>();
		for (AnalyticsMetadataField field : _fieldList)
		{
			// Chosen by isProcessed alone, so under force restart fields already marked processed
			// are not sent again.
			if (!field.isProcessed())
				newlyProcessedFieldIdList.add(new TeamsIdentifier(field.getFieldId()));
		}
		
		// No service call when there is nothing newly processed.
		if (newlyProcessedFieldIdList.isEmpty())
			return;
		
		try
		{
			AnalyticsServices.getInstance().updateProcessedMetadataFields(newlyProcessedFieldIdList, session);
		}
		catch (BaseTeamsException bte)
		{
			_Log.error("ERROR Updating Metadata fields as processed.", bte);
		}
	}
	

	/**
	 * Both sets are replaced by new ones built by the same pending rules as the getters, so ids
	 * added earlier by allowMetadataEvents are lost and must be added again after any rebuild.
	 */
	@Override
	protected void generateLookupSets()
	{
		_eventIdSet = new HashSet<TeamsIdentifier>();
		for (AnalyticsEvent event : _eventList)
		{
			if (event.isEnabled() && !eventAlreadySeen(event.getSeedDate()))
				_eventIdSet.add(event.getEventId());
		}
		
		_fieldIdSet = new HashSet<>();
		for (AnalyticsMetadataField field : _fieldList)
		{
			if (!fieldAlreadySeen(field.isProcessed()))
				_fieldIdSet.add(field.getFieldId());
		}
	}

	/**
	 * Skipped only when processed and force restart is off.
	 */
	private boolean fieldAlreadySeen(boolean hasBeenProcessed)
	{
		if (hasBeenProcessed && !_forceRestart)
		{
			return true;
		}
		return false;
	}

	/**
	 * Skipped only when a seed date exists and force restart is off.
	 */
	private boolean eventAlreadySeen(Date seedDate)
	{
		if (seedDate != null && !_forceRestart)
		{
			return true;
		}
		return false;
	}

	/**
	 * Private so the eager instance stays the only one.
	 */
	private SeedAgentConfiguration()
	{
	}


}
