/*
 * Seeds analytics with user and group-membership events. run fetches every user group, and for
 * each group generateUserEvents retrieves its members, queues an add-user event for each user not
 * seen before plus at most one group event, then sends the queued events through EventDispatcher.
 * The seen-user set and the per-root-group member map persist across groups and across session
 * retries. As a result, a user yields at most one add-user event, and appears in at most one
 * membership event per root group name. When the loop ends, the manager thread is told whether the
 * pass finished without error.
 */
package com.eldanex.analytics.seed;

import com.eldanex.analytics.events.MMEventTypes;
import com.eldanex.common.NameValue;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.common.exception.InvalidSecuritySessionException;
import com.eldanex.common.prefs.Preferences;
import com.eldanex.entity.TeamsIdentifier;
import com.eldanex.event.Event;
import com.eldanex.event.EventConstants;
import com.eldanex.security.UserCriteria;
import com.eldanex.security.UserGroup;
import com.eldanex.security.UserGroupConstants;
import com.eldanex.security.services.UserGroupServices;
import com.eldanex.user.TeamsUser;
import com.eldanex.user.UserIdentifier;
import com.eldanex.user.services.UserServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ttsg_teams.common.common.WorkflowEvents;

public class UserEventThread extends Thread {
	private static Log _Log = LogFactory.getLog(UserEventThread.class);

	private int _chunkSize;
	/**
	 * Holds only the current group's events; generateUserEvents clears it before filling and
	 * dispatching it.
	 */
	private List<Event> _eventList;
	/**
	 * Reused for every group; generateUserEvents overwrites its group id before each user lookup.
	 */
	private UserCriteria _userCriteria;
	private Set<UserIdentifier> _seenUserSet;
	/**
	 * Keyed by root group name; each value holds the ids already reported in a membership event
	 * for that root.
	 */
	private Map<String, Set<UserIdentifier>> _seenUserGroupMap;
	private int _totalEventCount;

	UserEventThread() {
		_eventList = new ArrayList<Event>();
		_userCriteria = new UserCriteria();
		_seenUserSet = new HashSet<UserIdentifier>();
		_seenUserGroupMap = new HashMap<String, Set<UserIdentifier>>();
		_totalEventCount = 0;
		initialize();
	}

	public boolean initialize() {
		_Log.info( "Initializing Thread" );
		_chunkSize = Preferences.getIntPreference( "INDEXING",
												   "COMMON",
												   "ASSET_BLOCK_SIZE",
												   1000 );

		return true;
	}


	public void run() {
		boolean hasError = false;
		boolean isDone = false;

		// The loop repeats only after an invalid-session error, because success and other errors
		// break out. Each retry restarts from the first group, and the seen sets keep
		// already-recorded users from being reported again.
		while ( SeedAgentManagerThread.keepWorking() ) {
			try {
				UserGroup[] groupList = UserGroupServices.getInstance().retrieveAllUserGroups( MediaMgmtSession.getSession() );
				for ( UserGroup group : groupList ) {
					generateUserEvents( group );
				}

				isDone = true;
				break;
			}
			catch ( InvalidSecuritySessionException ise ) {
				_Log.warn( "User event thread : Media Management invalid session Exception. Refreshing Login." );
				// Flags the session as failed; the while loop then retries the whole pass.
				MediaMgmtSession.setSessionError();
			}
			catch ( BaseTeamsException bte ) {
				_Log.error( "User event thread : Media Management Exception", bte );
				hasError = true;
				break;
			}
			catch ( Exception e ) {
				_Log.error( "ERROR in User event thread.", e );
				hasError = true;
				break;
			}
		}

		// Success needs both no error and a finished pass: if keepWorking turns false first,
		// isDone stays false and failure is reported.
		SeedAgentManagerThread.getInstance().notify( this, (!hasError && isDone) );
		_Log.debug( "# User Events : " + Integer.toString( _totalEventCount ) );
		_Log.info( "User Event thread Done." );
	}


	private void generateUserEvents( UserGroup group )
		throws BaseTeamsException {
		_Log.debug( "<<<generateUserEvents" );

		_eventList.clear();
		_userCriteria.setUserGroupId( group.getId() );
		TeamsUser[] userArray = UserServices.getInstance().retrieveUsers( _userCriteria,
																		  MediaMgmtSession.getSession() );
		// A group with no users produces no events at all, not even a group event.
		if ( (userArray == null) || (userArray.length == 0) )
		{
			return;
		}

		for ( TeamsUser user : userArray ) {
			// A user in several groups gets the add-user event, cache entry and review handling
			// only for the first group it appears in.
			if ( !_seenUserSet.contains( user.getUserId() ) ) {
				addUserEvent( user );
				UserCache.getInstance().addTeamsUser( user );
				CreativeReviewEventHandler.getInstance().handleUserReviews( user );
			}
		}

		// The group event is queued after the user events, so each group dispatches its new users
		// first and then their membership.
		addGroupEvent( group, userArray );
		for ( Event event : _eventList ) {
			EventDispatcher.getInstance().dispatchEvent( event );
		}

		// The count includes the group event as well as the user events.
		_totalEventCount += _eventList.size();
		_Log.debug( ">>>generateUserEvents" );
	}


	private void addUserEvent( TeamsUser user ) {
		_Log.debug( "<<<addUserEvent" );
		_Log.info( "Generating Events for User : " + user.getUserId().asString() );

		Event event = new Event( EventConstants.EventContextType.WORKFLOW,
								 4, new TeamsIdentifier( MMEventTypes.ADD_USER.getMMEventId() ) );
		event.setObjectData( user.getUserId().toString(),
							 user.getLoginName(),
							 "USER" );
		Date createDate = user.getCreateDate();
		// Copies the date so the event does not share the user's Date object.
		event.setTime( new Date( createDate.getTime() ) );

		List<NameValue> nvList = new ArrayList<NameValue>();
		nvList.add( new NameValue( "User Id", user.getUserId().asString() ) );
		nvList.add( new NameValue( "Email Id", user.getEmailAddress() ) );
		nvList.add( new NameValue( "First Name", user.getParticipant().getFirstName() ) );
		nvList.add( new NameValue( "Last Name", user.getParticipant().getLastName() ) );
		event.setData( nvList );

		_eventList.add( event );
		_seenUserSet.add( user.getUserId() );

		_Log.debug( ">>>addUserEvent" );
	}


	private void addGroupEvent( UserGroup group, TeamsUser[] userArray ) {
		_Log.debug( "<<<addGroupEvent" );

		try {
			UserGroup rootGroup = group;
			// The everyone group never gets a membership event.
			if ( UserGroupConstants.EVERYONE_USER_GROUP_ID.equalsId( group.getId() ) ) {
				return;
			}

			// The root is the first entry in the returned parentage that is not the everyone
			// group, or the group itself if there is none.
			UserGroup[] groupParentage = UserGroupServices.getInstance().retrieveUserGroupParentage(  group.getId(),
																									 MediaMgmtSession.getSession() );
			if ( groupParentage.length > 0 ) {
				for ( UserGroup pGroup : groupParentage ) {
					if ( !UserGroupConstants.EVERYONE_USER_GROUP_ID.equalsId( pGroup.getId() ) ) {
						rootGroup = pGroup;
						break;
					}
				}
			}

			// Subgroups sharing a root share one set, so a user reported through one subgroup is
			// not reported again through a sibling.
			Set<UserIdentifier> groupUserIdSet = _seenUserGroupMap.get( rootGroup.getName() );
			if ( groupUserIdSet == null ) {
				groupUserIdSet = new HashSet<UserIdentifier>();
				_seenUserGroupMap.put( rootGroup.getName(), groupUserIdSet );
			}

			Set<String> newUserIdSet = new HashSet<String>();
			for ( TeamsUser user : userArray ) {
				if ( !groupUserIdSet.contains( user.getUserId() ) ) {
					newUserIdSet.add( user.getUserId().asString() );
					groupUserIdSet.add( user.getUserId() );
				}
			}

			// No event is built when every user is already recorded under this root.
			if ( newUserIdSet.size() == 0 )  {
				return;
			}

			Event teamsEvent = new Event ( EventConstants.EventContextType.SECURITY,
										   12, WorkflowEvents.ADD_USERS_TO_USER_GROUP_WF );
			teamsEvent.setObjectData( group.getId().asString(),
									  group.getName(),
									  "USERGROUP" );
			teamsEvent.setMessage( "Added Users to Group." );
			Date createDate = group.getCreateDate();
			teamsEvent.setTime( new Date( createDate.getTime() ) );

			int i = 0;
			// The two extra slots hold the root's name and id. For example, 3 new users give 5
			// entries: the root at 0 and 1, the user ids at 2 to 4.
			int numAttributes = newUserIdSet.size() + 2;
			NameValue [] nvPairs = new NameValue[numAttributes];
			if ( rootGroup != null ) {
				nvPairs[i++] = new NameValue( "Root UserGroup Name", rootGroup.getName() );
				nvPairs[i++] = new NameValue( "Root UserGroup Id", rootGroup.getId().asString() );
			}

			for ( String idStr : newUserIdSet ) {
				nvPairs[i++] = new NameValue( "_userIdKey", idStr );
			}

			teamsEvent.setData( nvPairs );
			_eventList.add( teamsEvent );
		}
		catch ( BaseTeamsException bte ) {
			// Parentage lookup fails before the member map is touched, so these users stay
			// unrecorded and the group gets no event.
			_Log.error( "Unable to retrieve group parent list. No Group list generated." );
		}
		_Log.debug( ">>>addGroupEvent" );
	}
}
