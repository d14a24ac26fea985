/*
 * Carries the details of a newly added user as an event whose type is always ADD_USER; callers
 * fill it through the setters after construction. Each field is tagged as belonging to USER, and
 * none is tagged @Identifies.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.BelongsTo;
import com.opentext.dataagent.api.schema.DefaultEvent;

public class AddUserEvent extends DefaultEvent {

	@BelongsTo ( "USER" )
	private String _loginName;

	@BelongsTo ( "USER" )
	private String _userFirstName;
	@BelongsTo ( "USER" )
	private String _userLastName;
	@BelongsTo ( "USER" )
	private String _emailAddress;


	public AddUserEvent (  ) {
		super ( MMEventTypes.ADD_USER );
	}

	public void setLoginName ( String loginName ) {
		_loginName = loginName;
	}

	/**
	 * The setter and getter names drop the "user" prefix that the first-name and last-name fields
	 * carry.
	 */
	public void setFirstName ( String firstName ) {
		_userFirstName = firstName;
	}

	public void setLastName ( String lastName ) {
		_userLastName = lastName;
	}

	public void setEmailAddress ( String email ) {
		_emailAddress = email;
	}

	public String getLoginName () {
		return _loginName;
	}

	public String getFirstName () {
		return _userFirstName;
	}

	public String getLastName () {
		return _userLastName;
	}

	public String getEmailAddress () {
		return _emailAddress;
	}

}
