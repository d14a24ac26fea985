/* Stand-in for the media management server's client API: event constants. */
package com.eldanex.event;

public class EventConstants
{
	public enum EventContextType
	{
		WORKFLOW,
		SECURITY
	}
}
