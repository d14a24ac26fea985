/*
 * Records a login attempt by login name, with the caller picking the event type and flagging
 * success or failure.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.BelongsTo;
import com.opentext.dataagent.api.schema.DefaultEvent;

public class LoginEvent extends DefaultEvent {

	@BelongsTo ( "USER" )
	private String _loginName;

	/**
	 * False until setSuccess is called, so an event never flagged reads as a failure.
	 */
	private boolean _successful;

	public LoginEvent ( MMEventTypes eventType ) {
		super ( eventType );
	}

	public void setLoginName ( String loginName ) {
		_loginName = loginName;
	}

	public void setSuccess () {
		_successful = true;
	}

	public void setFailure () {
		_successful = false;
	}

	public String getLoginName () {
		return _loginName;
	}

	public boolean isSuccessful () {
		return _successful;
	}

}
