/*
 * Maps login names to users. A name missing from the map is looked up once through UserServices,
 * and every user returned is stored; addTeamsUser lets callers load entries directly.
 */
package com.eldanex.analytics.seed;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.user.TeamsUser;
import com.eldanex.user.UserIdentifier;
import com.eldanex.user.services.UserServices;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserCache
{
	private static Log _Log = LogFactory.getLog(UserCache.class);
	private static final UserCache _instance = new UserCache();
	private Map<String, TeamsUser> _userMap = new HashMap<String, TeamsUser>();
	
	public static UserCache getInstance()
	{
		return _instance;
	}
	
	/**
	 * Null when the lookup fails or finds no user; null results are not stored, so the next call
	 * asks the service again.
	 */
	public UserIdentifier getUserId(String loginName)
	{
		UserIdentifier userId = null;
		TeamsUser user = _userMap.get(loginName);
		if (user != null)
		{
			userId = user.getUserId();
		}
		else
		{
			userId = addUserToMap(loginName);			
		}
		return userId;
	}
	
	public void addTeamsUser(TeamsUser user)
	{
		// Replaces any entry with the same login name.
		_userMap.put(user.getLoginName(), user);
	}
	
	private UserIdentifier addUserToMap(String loginName)
	{
		UserIdentifier userId = null;
		String[] nameArray = new String[1];
		nameArray[0] = loginName;
		try
		{
			TeamsUser[] userArray = UserServices.getInstance().retrieveTeamsUsersByLoginName(nameArray, MediaMgmtSession.getSession());
			// If several users come back, all are cached and the id of the last one is returned.
			for (TeamsUser user : userArray)
			{
				_userMap.put(user.getLoginName(), user);
				userId = user.getUserId();
			}
		}
		catch(BaseTeamsException bte)
		{
			_Log.error("ERROR looking up user Id for user " + loginName);
		}
		
		return userId;
	}

}
