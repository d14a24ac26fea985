/* Stand-in for the media management server's client API: one page of stored events. */
package com.eldanex.event;

import java.util.List;

public class StatusEventResult
{
	private final List<Event> _events;

	public StatusEventResult(List<Event> events)
	{
		_events = events;
	}

	public List<Event> getEvents()
	{
		return _events;
	}
}
