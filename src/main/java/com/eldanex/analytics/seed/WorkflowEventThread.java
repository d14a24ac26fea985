/*
 * Replays stored workflow events through EventDispatcher. run builds the set of enabled event ids
 * that are not in the manager's non-workflow set, then pages through each id's stored events with
 * processWorkflowEvents. The start index advances by the count each page returns, until a page
 * returns zero. An optional date limit, set through setDateLimit before the thread starts, ends an
 * id's paging at its first event later than that date. On an invalid session the whole pass
 * restarts from index 0; other errors end the thread, and the manager is always notified.
 */
package com.eldanex.analytics.seed;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.common.exception.InvalidSecuritySessionException;
import com.eldanex.common.net.HostnameUtils;
import com.eldanex.common.prefs.Preferences;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.event.Event;
import com.eldanex.event.StatusEventResult;
import com.eldanex.event.services.EventServices;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowEventThread extends Thread {
	private static Log _Log = LogFactory.getLog(WorkflowEventThread.class);

	private String _myName;
	private long _myId;
	private int _chunkSize;
	private Set<String> _workflowEventSet;
	private Date _dateLimit;

	WorkflowEventThread() {
		initialize();
	}

	public void setDateLimit( Date date ) {
		_dateLimit = date;
	}

	public boolean initialize() {
		_Log.info( "Initializing Thread" );
		_myName = HostnameUtils.getHostname() + "#" + Long.toString( _myId );
		_chunkSize = Preferences.getIntPreference( "INDEXING",
												   "COMMON",
												   "ASSET_BLOCK_SIZE",
												   1000 );

		_workflowEventSet = new HashSet<String>();
		return true;
	}


	public void run() {
		boolean hasError = false;

		while ( SeedAgentManagerThread.keepWorking() ) {
			try {
				fillEventSet();

				for ( String eventId : _workflowEventSet ) {
					boolean bDone = false;
					int numEvents = 0;
					int startIndex = 0;

					// With a chunk size of 1000 and 2500 events, the pages start at 0, 1000 and
					// 2000; the third page's 500 is below the chunk size and comes back as 0,
					// ending the loop.
					while ( !bDone ) {
						numEvents = processWorkflowEvents( eventId, startIndex );
						if ( numEvents == 0 ) {
							bDone = true;
						}

						startIndex += numEvents;
					}
				}
				break;
			}
			catch ( InvalidSecuritySessionException ise ) {
				_Log.warn( "Asset event thread: Media Management invalid session exception. Refreshing login." );
				MediaMgmtSession.setSessionError();
			}
			catch ( BaseTeamsException bte ) {
				_Log.error( "Asset event thread: Media Management exception", bte );
				hasError = true;
				break;
			}
			catch ( Exception e ) {
				_Log.error( "ERROR in Asset Event Thread.", e );
				hasError = true;
				break;
			}
		}

		SeedAgentManagerThread.getInstance().notify( this, (!hasError) );
		_Log.info( "Workflow Log Event thread Done." );
	}


	private int processWorkflowEvents( String eventId, int startIndex )
		throws BaseTeamsException {
		int numEvents = 0;
		StatusEventResult eventResult = EventServices.getInstance()
			.retrieveWorkflowEventsByEventId( eventId, startIndex, _chunkSize,
											  MediaMgmtSession.getSession() );
		if ( eventResult != null )
		{
			List <Event> eventList = eventResult.getEvents();
			numEvents = eventList.size();

			for ( Event event : eventList ) {
				Date eventDate = event.getTime();
				// Events before the first later one are still dispatched; returning 0 then skips
				// the rest of this page and all later pages.
				if ( (_dateLimit != null) && eventDate.after(_dateLimit) ) {
					numEvents = 0;
					break;
				}

				_Log.debug( "Processing Event : " + eventId + "(" + event.getSequence().toString() + ")" );
				EventDispatcher.getInstance().dispatchEvent( event );
			}
		}

		// A short page, or a null result, means nothing is left, so 0 ends paging without another
		// request.
		if ( numEvents < _chunkSize ) {
			numEvents = 0;
		}

		return numEvents;
	}

	/**
	 * Builds the set of enabled workflow event ids to retrieve. Enabled events that
	 * belong to the non-workflow event set are excluded.
	 */
	private void fillEventSet()
	{
		// A fresh set is built on each call, so a retried pass starts again from the current
		// configuration.
		_workflowEventSet = new HashSet<String>();
		List<TeamsIdentifier> cfgEventList = SeedAgentConfiguration.getInstance().getEnabledEvents();

		for ( TeamsIdentifier eventId : cfgEventList )
		{
			if ( !SeedAgentManagerThread.getInstance().nonWorkflowEventSet.contains( eventId ) )
			{
				_workflowEventSet.add( eventId.asString() );
			}
		}
	}
}
