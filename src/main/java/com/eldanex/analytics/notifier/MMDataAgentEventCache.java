/*
 * Tracks events sent to the data agent by uid until their outcome is settled. eventSent stores the
 * event, and the diagnostics callbacks add its uid to the success or failed set. sync counts and
 * drops the successes, and the failed uids with their cached events are what the worker thread
 * resends. The worker is started by the constructor when the singleton is created, and every
 * method that touches the shared maps and sets is synchronized on the instance, except
 * enableSummary.
 */
package com.eldanex.analytics.notifier;

import com.eldanex.analytics.events.MMEventTypes;
import com.eldanex.event.Event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MMDataAgentEventCache {

    private static final Log log = LogFactory.getLog(MMDataAgentEventCache.class);

    /**
     * Entries are removed only by sync, so failed events stay here and can be retried.
     */
    private Map<String,Event> _sentCache = new HashMap<String,Event>();
    /**
     * Null means success counting is off; a map holds counts per event id string.
     */
    private Map<String,Integer> _eventSummary = null;

    private Set<String> _successIdSet = new HashSet<String>();
    private Set<String> _failedIdSet = new HashSet<String>();


    private static final MMDataAgentEventCache _instance = new MMDataAgentEventCache();


    /**
     * Runs SyncEventCacheThread, which calls sync and retries failures once a minute.
     */
    private SyncEventCacheThread _worker = null;

    public static MMDataAgentEventCache getInstance() {
        return _instance;
    }

    /**
     * A second put with the same uid replaces the earlier event.
     */
    public synchronized void eventSent(String eventUid, Event event) {

        _sentCache.put(eventUid,event);
    }


    /**
     * Only failures count as pending; successes that have not been synced yet do not.
     */
    public synchronized boolean eventsPending() {
        int failedEvents = _failedIdSet.size();

        if(failedEvents > 0)
            return true;

        return false;
    }

    /**
     * Counting starts only after this call with true, so earlier successes are not counted. Each
     * call starts a fresh map, resetting the totals; false turns counting and the summary off.
     */
    public void enableSummary(boolean yesNo) {
        _eventSummary = yesNo ? new HashMap<String,Integer>() : null;
    }

    public synchronized void eventSuccess(String eventUid) {
        _successIdSet.add(eventUid);
    }

    public synchronized void eventFailed(String eventUid) {
        _failedIdSet.add(eventUid);

    }

    public synchronized Set<String> getFailedKeys(){
        // Returns a copy, so the worker can iterate it while clearFailure and eventFailed change
        // the live set.
        return new HashSet<>(_failedIdSet);
    }

    public synchronized void clearFailure(String eventUid) {
        _failedIdSet.remove(eventUid);

    }

    public synchronized Event getEvent(String key) {
        return _sentCache.get(key);
    }

    /**
     * A uid in both sets is counted once as a success and then removed from both, so a success
     * settles an earlier failure.
     */
    public synchronized void sync() {

        //collect summary of processed events
        //remove events from cache.
        Set<String> successSet =  new HashSet<>(_successIdSet); //clone set

        for (String key : successSet) {
            // Must run before the remove, because updateSummary reads the event from _sentCache.
            updateSummary(key);
            _sentCache.remove(key);
            // A success after a failed attempt settles the event; it is no longer failed.
            clearFailure(key);
        }
        _successIdSet.removeAll(successSet);
    }

    /**
     * Failure counts are gathered before sync runs, so they include uids that sync then counts as
     * successes.
     */
    public synchronized void printSummary() {

        if(_eventSummary==null)
            return;

        Map<String,Integer> failMap = new HashMap<String,Integer>();

        // Groups failures by event type. For example, three failed uids of one type produce a
        // count of 3.
        for (String key : _failedIdSet) {
            Event event = _sentCache.get(key);
            String eventId = event.getEventId().toString();

            Integer count = failMap.get(eventId );
            if(count == null) {
                count = 1;
            } else {
                count++;
            }

            failMap.put(eventId,  count);
        }


        //sync to remove any 'mixed results'
        sync();


        //Print success summary
        log.info("Data Agent Event Summary");
        log.info("SUCCESSful Events: -------------------- ");
        // Success totals cover only the period since the last enableSummary(true).
        Set<String> eventIdSet = _eventSummary.keySet();

        for (String key : eventIdSet ) {
            String eventName = MMEventTypes.getNameByTeamsId(key);
            log.info( key + " (" + eventName + ") : " + _eventSummary.get(key).toString());
        }

        //Print fail summary
        log.info("FAILed Events: -------------------- ");
        eventIdSet = failMap.keySet();

        for (String key : eventIdSet ) {
            String eventName = MMEventTypes.getNameByTeamsId(key);
            log.info( key + " (" +  eventName +  ") : " + failMap.get(key).toString());
        }
    }


    /**
     * The first loop skips failed uids, so each cached event is printed once, under either the
     * sent or the failed heading.
     */
    public synchronized void printCacheEvents(){
        Set<String> keySet = _sentCache.keySet();

        log.info("Events Sent to Data Agent:");

        for (String key : keySet) {
            if(_failedIdSet.contains(key))
                continue;

            Event event = _sentCache.get(key);
            log.info("Event UID: " + key);
            log.info("Event Type : " + event.getEventId().toString());
            log.info("Event Object Id : " + event.getObjectId());
            log.info("Event Object Name :" +event.getObjectName());
            log.info("--------------------------------------------");
        }

        log.info("Failed Events:");

        for (String key : _failedIdSet) {

            Event event = _sentCache.get(key);
            log.info("Event UID: " + key);
            log.info("Event Type : " + event.getEventId().toString());
            log.info("Event Object Id : " + event.getObjectId());
            log.info("Event Object Name :" +event.getObjectName());
            log.info("--------------------------------------------");
        }

    }

    /**
     * Called only from sync, while the event is still cached. Two successes of the same type give
     * a count of 1 and then 2.
     */
    private void updateSummary(String key) {

        if(_eventSummary==null )
            return;


        Event event =  _sentCache.get(key);
        Integer count = _eventSummary.get(event.getEventId().asString());
        if(count==null) {
            count = 1;
        } else {
            count++;
        }

        _eventSummary.put(event.getEventId().asString(), count);
    }


    private MMDataAgentEventCache() {

        // The thread starts as soon as the singleton is created at class initialization.
        _worker = new SyncEventCacheThread();
        _worker.start();
    }

}
