package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.DefaultEvent;

/**
 * The general event for top level user security actions like enabling, disabling or removing a user
 */
public class UserEvent extends DefaultEvent {
	
	/**
	 * Any MMEventTypes value is accepted; the constructor does not check which.
	 */
	public UserEvent(MMEventTypes eType) {
		super(eType);
	}
}
