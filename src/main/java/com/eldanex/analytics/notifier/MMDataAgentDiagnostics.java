/*
 * Receives the data agent's callbacks and records each outcome in MMDataAgentEventCache. For a
 * DefaultEvent, the string form of its context is used as the event uid: successes go to the
 * success set and failures to the failed set. SyncEventCacheThread later syncs and resends from
 * those sets. Other event types only reach the base class.
 */
package com.eldanex.analytics.notifier;

import com.opentext.dataagent.api.diagnostic.DataAgentDiagnostics;
import com.opentext.dataagent.api.diagnostic.DataAgentState;
import com.opentext.dataagent.api.diagnostic.FailReason;
import com.opentext.dataagent.api.schema.DefaultEvent;
import com.opentext.dataagent.api.schema.Event;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MMDataAgentDiagnostics extends DataAgentDiagnostics {

    private final static Log log = LogFactory.getLog(MMDataAgentDiagnostics.class);

    @Override
    public void success(Event event) {
        super.success(event);

        if (event instanceof DefaultEvent) {

            DefaultEvent defaultEvent =  (DefaultEvent) event;
            // The cache finds events by this string, so the context's toString must equal the uid
            // passed to eventSent.
            String eventUid = defaultEvent.getContext().toString();

            //put event in processed queue
            MMDataAgentEventCache.getInstance().eventSuccess(eventUid);

            log.debug("SUCCESS sending event " + eventUid);

        }
    }

    @Override
    public void fail(Event event, FailReason reason) {
        super.fail(event, reason);

        //Cache Event and add to failed event queue
        if (event instanceof DefaultEvent) {

            // The uid stays in the failed set, and its event stays cached, until a retry or a
            // later success clears it.
            DefaultEvent defaultEvent =  (DefaultEvent) event;
            String eventUid = defaultEvent.getContext().toString();

            //put event in failed queue
            MMDataAgentEventCache.getInstance().eventFailed(eventUid);

            log.error("ERROR sending event: " + eventUid + " reason: " + reason);

        }
    }

    @Override
    public void stateChange(DataAgentState oldState, DataAgentState newState) {
        super.stateChange(oldState, newState);

        // Written to standard output rather than to the log.
        System.out.println("stateChange: from:"  + oldState +" to: " + newState);
    }
}
