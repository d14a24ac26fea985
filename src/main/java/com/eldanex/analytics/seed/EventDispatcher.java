package com.eldanex.analytics.seed;

import com.eldanex.analytics.notifier.AnalyticsAgentNotifier;
import com.eldanex.analytics.notifier.MMDataAgentEventCache;
import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.event.Event;
import com.eldanex.user.UserIdentifier;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is a singleton class that's sole responsibility is to hold the
 * notifier needed to dispatch a Media Management Event.
 *
 *
 */
public class EventDispatcher {
    /** Log to use */
    private static Log _Log = LogFactory.getLog(EventDispatcher.class);

    // Singleton
	private static final EventDispatcher _instance = new EventDispatcher();

	// Analytics agent event notifier object
	private AnalyticsAgentNotifier _notifier = null;

	// Date limiter
	private Date _beforeDate = null;


	/**
	 * Access to single instance
	 * @return Single event dispatcher instance
	 */
	public static EventDispatcher getInstance() {
		// There is one shared instance. dispatchEvent synchronizes on it, so notifier creation and
		// notify calls are serialized across threads.
		return _instance;
	}


	/**
	 * A null limit turns filtering off. Events stamped after the limit are dropped without any log
	 * entry.
	 */
	public void setDateLimit(Date byDate) {
		_beforeDate = byDate;
	}

	public Date getDateLimit() {
		return _beforeDate;
	}



	/**
	 * This method dispatches an event to the configured agent
	 *
	 * @param event     Media Management Event to be dispatched
	 *
     * @throws BaseTeamsException   Thrown if the dispatcher cannot dispatch to configured agent.
	 */
	public synchronized void dispatchEvent(Event event) throws BaseTeamsException {

		if (_notifier == null) {
			this.initializeNotifier();
		}

		Date eventDate = event.getTime();
		// Events with no time get the current time, so when the limit lies in the past they are
		// always discarded.
		if (eventDate == null) {
			event.setTime(new Date());
			eventDate = event.getTime();
		}

		// If we are limiting to events occurring before a given date,
		// discard events that are beyond the limit
		if (_beforeDate != null) {
			// after() is strict, so an event stamped exactly at the limit is still sent.
			if (eventDate.after(_beforeDate)) {
				return;
			}
		}

		// if no user info, use session user id
		UserIdentifier userId = event.getUserId();
		if (userId == null) {
			event.setUserId(MediaMgmtSession.getUserId());
		}


		try {
			// Notifier errors are logged and swallowed; only a failure while creating the notifier
			// reaches the caller.
			_notifier.notify(event);
		} catch (BaseTeamsException bte) {
			_Log.error("ERROR dispatching event: " + event.toString(), bte);
		}
	}


	/**
	 * This method is used to check for in-progress event dispatching.
	 *
	 * @return  True if cached events are still pending
	 */
	public boolean dispatchInProgress() {
		return MMDataAgentEventCache.getInstance().eventsPending();
	}


	/**
	 *  Connect to the event dispatcher and configure from the config file
	 *
	 * @throws BaseTeamsException     Thrown if the dispatcher cannot connect
	 *                                to the dispatcher with configuration.
	 */
	private void initializeNotifier() throws BaseTeamsException {

		AnalyticsAgentNotifier notifier = new AnalyticsAgentNotifier();

		// Initialize the notifier; it is kept only once that succeeds, so a failure is tried
		// again on the next dispatch
		notifier.initialize(SeedAgentConfiguration.getInstance());
		_notifier = notifier;

		// enable summarizing cached events
		MMDataAgentEventCache.getInstance().enableSummary(true);
	}
}
