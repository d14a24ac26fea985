/*
 * Checks that the cache's resend thread is one daemon thread that ends on interrupt, then that an
 * event that is sent, fails and then succeeds leaves nothing pending after a sync.
 */
package com.eldanex.analytics.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldanex.event.Event;
import com.eldanex.event.EventConstants;

import org.junit.Test;

import ttsg_teams.common.common.WorkflowEvents;

public class MMDataAgentEventCacheTest
{
	/**
	 * The resend thread is stopped first, so that only the calls here touch the cache.
	 */
	@Test
	public void resendThreadEndsOnInterruptAndASuccessAfterAFailureLeavesNothingPending() throws Exception
	{
		MMDataAgentEventCache cache = MMDataAgentEventCache.getInstance();
		int workers = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread instanceof SyncEventCacheThread)
			{
				workers++;
				assertTrue(thread.isDaemon());
				thread.interrupt();
				// The join waits at most ten seconds, so a thread that ignores the interrupt fails
				// the isAlive assertion instead of hanging the test.
				thread.join(10000);
				assertFalse(thread.isAlive());
			}
		}
		// Exactly one such thread must exist in the whole JVM once the cache instance has been
		// obtained.
		assertEquals(1, workers);

		cache.eventSent("uid-1", new Event(EventConstants.EventContextType.SECURITY, 1, WorkflowEvents.USER_LOGIN_WF));
		cache.eventFailed("uid-1");
		// The success after the failure must clear the id, so that sync finds nothing left to
		// resend.
		cache.eventSuccess("uid-1");
		cache.sync();
		assertFalse(cache.eventsPending());
	}
}
