/* Stand-in for the media management server's client API: the stored event log of the repository
 * file. */
package com.eldanex.event.services;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.event.Event;
import com.eldanex.event.StatusEventResult;
import com.eldanex.repository.Repository;
import com.eldanex.security.SecuritySession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventServices
{
	private static final EventServices _instance = new EventServices();

	public static EventServices getInstance()
	{
		return _instance;
	}

	/**
	 * The stored events of one event id in time order (log order among equal times), paged by
	 * start and count. Each carries its 1-based position in the log as sequence number.
	 */
	public StatusEventResult retrieveWorkflowEventsByEventId(String eventId, int start, int count, SecuritySession session)
		throws BaseTeamsException
	{
		List<Event> log = Repository.read(session).getEvents();
		List<Event> matches = new ArrayList<Event>();
		for (int i = 0; i < log.size(); i++)
		{
			Event event = log.get(i);
			event.setSequence(Long.valueOf(i + 1));
			if (eventId.equals(event.getEventId().asString()))
			{
				matches.add(event);
			}
		}
		matches.sort(Comparator.comparing(Event::getTime));
		return new StatusEventResult(Repository.page(matches, start, count));
	}

	private EventServices()
	{
	}
}
