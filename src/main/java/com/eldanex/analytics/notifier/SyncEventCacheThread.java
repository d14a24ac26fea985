package com.eldanex.analytics.notifier;

import com.eldanex.common.exception.BaseTeamsException;
import com.eldanex.event.Event;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Background loop started by MMDataAgentEventCache. Every minute it syncs successes and resends
 * failed events.
 */
public class SyncEventCacheThread extends Thread
{
    private static Log _Log =
            LogFactory.getLog(SyncEventCacheThread.class);

    /**
     * 1000 * 60 = 60,000 ms, one minute.
     */
    private static final long THREAD_SLEEP = 1000 * 60 ;

    SyncEventCacheThread() {
        // A daemon, so it does not keep the JVM alive once the application's own threads end.
        setDaemon(true);
        this.initialize();
    }

    public boolean initialize() {
        // Logging
        _Log.info("Initializing Thread");

        return true;
    }

    @Override
    public void run() {

        // Runs until interrupted. A pass that fails is logged, and the next pass tries again.
        while (true) {
            try {
                try {
                    processCache();
                } catch (RuntimeException e) {
                    _Log.error("Error processing Event Cache backlog.", e);
                }

                Thread.sleep(THREAD_SLEEP);

            } catch (InterruptedException e) {
                return;
            }
        }

    }

    private void processCache() {
        String eventKey = null;

        MMDataAgentEventCache daCache = MMDataAgentEventCache.getInstance();

        //Process events that are in the sent and success queue.
        daCache.sync();

        //retry any events that were in the failed queue
        try {
            AnalyticsAgentNotifier notifier =  new AnalyticsAgentNotifier();

            Set<String>  failedEventKeys = daCache.getFailedKeys();

            for (String key : failedEventKeys) {
                eventKey = key;
                Event event = daCache.getEvent(key);
                // Cleared before resending, so a fresh failure reported by the diagnostics
                // callback adds it back.
                daCache.clearFailure(key);
                notifier.notify(event);
            }

        } catch (BaseTeamsException bte) {
            // Reset failed event
            if (eventKey!= null) {
                // Only the key being sent when the exception hit is marked failed again. Keys not
                // yet reached were never cleared and remain failed.
                daCache.eventFailed(eventKey);
            }

            _Log.error("Error processing Event Cache backlog.",bte);
            daCache.printCacheEvents();

        }
    }
}
